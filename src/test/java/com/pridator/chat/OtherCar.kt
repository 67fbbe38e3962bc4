/*
 * Gives tests a second car on the chat server. On open, its socket sends a handshake with its
 * serial and then collects every JSON push in pushes. Its HTTP calls post form bodies
 * synchronously. The constructor blocks until the server has registered the car. awaitPush takes
 * the first matching push out of the list. Recorder implements ICallMessage by appending each
 * callback's name and keeping the last message and team list.
 */
package com.pridator.chat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pridator.chat.callcenter.ICallMessage
import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.TeammateInfo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.CopyOnWriteArrayList

/** The other car: a second client of the chat server stand-in, driven by the test. */
class OtherCar(val sn: String) {
    /**
     * OkHttp's reader thread adds to this list while the test thread searches it and removes from
     * it.
     */
    val pushes = CopyOnWriteArrayList<JsonObject>()
    private val client = OkHttpClient()
    private val socket: WebSocket = client.newWebSocket(Request.Builder().url(Host.server.socketUrl).build(), object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // This is a msgType 0 handshake. The server's reply carries localUserId and also lands
            // in pushes.
            webSocket.send("{\"msgType\":0,\"sn\":\"$sn\"}")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            pushes.add(JsonParser.parseString(text).asJsonObject)
        }
    })

    init {
        // Throws after waitFor's 10 s if the server never records the socket, for example when the
        // serial is not in its data file and it closes the socket with 1008.
        Host.waitFor("$sn connected") { Host.server.isConnected(sn) }
    }

    fun post(path: String, data: Any?): JsonObject {
        // The data is sent as a JSON string in the form field "data"; a null value sends only the
        // serial.
        val body = FormBody.Builder().add("sn", sn).apply { if (data != null) add("data", Gson().toJson(data)) }.build()
        // baseUrl ends with "/", so a leading slash on the path is dropped to avoid "//". use
        // closes the response after the body is read.
        client.newCall(Request.Builder().url(Host.server.baseUrl + path.removePrefix("/")).post(body).build()).execute().use {
            // The body must be a JSON object, or parsing throws.
            return JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    fun operate(snReceiver: String, roomId: Int, status: Int, type: Int = 0) = post(
        "yycp-chat-service/car/voiceRoom/no/operate/v1",
        mapOf("snSender" to sn, "snReceiver" to snReceiver, "roomId" to roomId, "status" to status, "type" to type)
    )

    /**
     * A refused call gets a null result from the server, so reading roomId from it throws.
     */
    fun call(snReceiver: String, type: Int = 0) = post(
        "yycp-chat-service/car/sender/no/createRoom/v1",
        mapOf("snSender" to sn, "snReceiver" to snReceiver, "type" to type)
    )["result"].asJsonObject["roomId"].asInt

    /** Waits for a push with this status (and type) and returns it. */
    fun awaitPush(status: Int, type: Int = 0): JsonObject {
        var found: JsonObject? = null
        Host.waitFor("$sn gets status $status type $type") {
            // The handshake reply has no status field, so it never matches. A status-only wait
            // needs type 0 to be present in the push.
            found = pushes.firstOrNull { it["status"]?.asInt == status && it["type"]?.asInt == type }
            found != null
        }
        // The matched push is removed, so a second awaitPush for the same status waits for a new
        // push.
        pushes.remove(found)
        return found!!
    }

    /**
     * 1000 is a normal closure.
     */
    fun close() = socket.close(1000, null)
}

/** A launcher screen listening to the call events. */
class Recorder : ICallMessage {
    /**
     * Event names are kept in the order the callbacks were called.
     */
    val events = CopyOnWriteArrayList<String>()
    var lastMessage: Message? = null
    var team: List<TeammateInfo>? = null

    override fun initStatus() { events += "initStatus" }
    override fun addNewFocus() { events += "addNewFocus" }
    /**
     * The message is kept so tests can read its roomId to answer.
     */
    override fun receiverCalling(message: Message) { events += "receiverCalling"; lastMessage = message }
    override fun callSuccess() { events += "callSuccess" }
    override fun vehicleTeamEnterRoom() { events += "vehicleTeamEnterRoom" }
    override fun receiverVehicleTeamInvitation() { events += "receiverVehicleTeamInvitation" }
    override fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?) { events += "vehicleTeamMemberChange"; team = teamMember }
    override fun matchSuccess() { events += "matchSuccess" }
    override fun receiverCallRefuse() { events += "receiverCallRefuse" }
    override fun receiverVehicleTeamInviteRefuse() { events += "receiverVehicleTeamInviteRefuse" }
    override fun receiverSomeoneExitVehicleTeam() { events += "receiverSomeoneExitVehicleTeam" }
    override fun receiverHangUpInfo() { events += "receiverHangUpInfo" }
}
