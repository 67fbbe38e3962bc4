/*
 * Plain stand-in for the chat server, on 127.0.0.1 (MockWebServer): the HTTP paths of HttpApi and the
 * socket at /socket. It keeps connected cars, rooms, the match queue, follows, blacklists and
 * visibility as state, relays each call status to the other car's socket as Message JSON, and reads
 * the cars' profiles from a small data file.
 */
package com.pridator.chatserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class ChatServer(dataFile: File = File("stubs/chat-server-cars.json"), var matchTimeOutMs: Long = 25_000L) {
    class Car(val profile: JsonObject) {
        val sn: String = profile["sn"].asString
        var visible = true
        var socket: WebSocket? = null
        val follows = LinkedHashSet<String>()
        val blacklist = profile.getAsJsonArray("blacklist").map { it.asString }.toSet()
    }

    class Room(val id: Int, val type: Int, val members: MutableSet<String> = LinkedHashSet())

    private class Refused(msg: String) : Exception(msg)

    private val gson = Gson()
    private val server = MockWebServer()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "chat-server").apply { isDaemon = true } }
    private val cars = LinkedHashMap<String, Car>()
    private val rooms = HashMap<Int, Room>()
    private val invitations = HashMap<String, Int>()
    private val waiting = LinkedHashMap<String, ScheduledFuture<*>>()
    private var nextRoomId = 1000

    /** Every text a car sent on its socket, as "sn: text" once the handshake named the car. */
    val socketLog = CopyOnWriteArrayList<String>()

    init {
        JsonParser.parseString(dataFile.readText()).asJsonArray.forEach { Car(it.asJsonObject).let { car -> cars[car.sn] = car } }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
    }

    val baseUrl: String get() = server.url("/").toString()
    val socketUrl: String get() = "ws://${server.hostName}:${server.port}/socket"

    fun start() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    fun shutdown() {
        timer.shutdownNow()
        synchronized(this) { cars.values.forEach { it.socket?.close(1001, "shutdown") } }
        server.shutdown()
    }

    @Synchronized
    fun isConnected(sn: String) = cars[sn]?.socket != null

    /** Drops a car's socket, as a network cut would. */
    @Synchronized
    fun closeSocket(sn: String) {
        cars[sn]?.socket?.close(1001, "server closed")
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        if (path == "/socket") return MockResponse().withWebSocketUpgrade(SocketListener())
        val body = request.body.readUtf8()
        return try {
            val result = synchronized(this) {
                if (path.endsWith("queryRsAncCarAndUserInfoBySns")) {
                    userInfo(JsonParser.parseString(body).asJsonObject)
                } else {
                    val form = body.split("&").filter { it.contains("=") }.associate {
                        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                    }
                    val data = form["data"]?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
                    route(path, url.queryParameter("sn") ?: form["sn"] ?: data["sn"]?.asString ?: "", data)
                }
            }
            reply(0, "ok", result)
        } catch (e: Exception) {
            reply(1, e.message ?: e.toString(), null)
        }
    }

    private fun reply(code: Int, msg: String, result: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json")
        .setBody(gson.toJson(JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            add("result", gson.toJsonTree(result))
        }))

    private fun car(sn: String?) = cars[sn] ?: throw Refused("unknown sn $sn")

    private fun route(path: String, sn: String, data: JsonObject): Any? = when {
        path.endsWith("/getSn/v1") -> liveCars(car(sn))
        path.endsWith("/snStatus/v1") -> car(sn).let { it.visible = data["status"].asInt == 0; null }
        path.endsWith("/createRoom/v1") -> createRoom(data)
        path.endsWith("/voiceRoom/no/operate/v1") -> operate(car(sn), data)
        path.endsWith("/operateTeamRoom/v1") -> operateTeam(car(sn), data)
        path.endsWith("/inviteJoinTeam/v1") -> inviteTeam(car(sn), data)
        path.endsWith("/findMatch/v1") -> findMatch(car(sn))
        path.endsWith("/cancleMatch/v1") -> car(sn).let { waiting.remove(it.sn)?.cancel(false); null }
        path.endsWith("/checkFocus/v1") -> mapOf("isFocus" to focusStatus(car(sn), car(data["focusSn"].asString)))
        path.endsWith("/addFocus/v1") -> addFocus(car(sn), car(data["focusSn"].asString))
        path.endsWith("/getFocusPage/v1") -> friendPage(car(sn), data["pageIndex"].asInt, data["pageSize"].asInt)
        path.endsWith("/chatStatus/v1") -> if (canCall(car(data["snSender"].asString), car(data["snReceiver"].asString))) 1 else 0
        path.endsWith("/queryOnLineBySn/v1") -> car(data["snReceiver"].asString).let {
            mapOf("carOnLine" to if (it.visible) 1 else 0, "onLine" to if (it.socket != null) 1 else 0)
        }
        else -> throw Refused("no such path $path")
    }

    private fun liveCars(car: Car) = JsonObject().apply {
        val p = car.profile
        addProperty("localUserId", p["userId"].asInt)
        add("localNickName", p["nickName"])
        add("localHeadImgUrl", p["headImgUrl"])
        add("localCarInfo", p["carInfo"])
        add("cardIdAge", p["cardIdAge"])
        add("cityName", p["cityName"])
        add("cardIdSex", p["cardIdSex"])
        add("sns", JsonArray())
    }

    private fun userInfo(body: JsonObject) = mapOf("info" to body.getAsJsonArray("sns").mapNotNull { cars[it.asString]?.profile }.map {
        mapOf(
            "carAndUserInfoRedisVo" to mapOf(
                "sn" to it["sn"].asString, "userNickName" to it["nickName"].asString,
                "headImgUrl" to it["headImgUrl"].asString, "cardIdSex" to it["cardIdSex"].asString,
                "cardIdAge" to it["cardIdAge"].asString, "lastBrandName" to it["carInfo"].asString,
                "lastActiveCity" to it["cityName"].asString
            ),
            "realTimeLocationVo" to mapOf("lon" to it["lon"].asDouble, "lat" to it["lat"].asDouble)
        )
    })

    private fun newRoom(type: Int, vararg members: String) = Room(nextRoomId++, type).also {
        it.members.addAll(members)
        rooms[it.id] = it
    }

    private fun createRoom(data: JsonObject): Map<String, Int> {
        val sender = car(data["snSender"].asString)
        val receiver = car(data["snReceiver"].asString)
        if (!canCall(sender, receiver)) throw Refused("${receiver.sn} can not be called")
        val room = newRoom(data["type"].asInt, sender.sn)
        push(receiver, message(room.id, sender, receiver.sn, 0, room.type))
        return mapOf("roomId" to room.id)
    }

    private fun operate(car: Car, data: JsonObject): Any? {
        val status = data["status"].asInt
        val other = car(data["snReceiver"].asString)
        val room = rooms[data["roomId"].asInt]
        when (status) {
            1 -> room?.members?.add(car.sn)
            2, 3 -> room?.let { it.members.remove(car.sn); if (it.members.size < 2) rooms.remove(it.id) }
        }
        push(other, message(data["roomId"].asInt, car, other.sn, status, room?.type ?: data["type"].asInt))
        return null
    }

    private fun inviteTeam(car: Car, data: JsonObject): Any? {
        val invited = car(data["snReceiver"].asString)
        val room = rooms.values.firstOrNull { it.type == 3 && car.sn in it.members } ?: newRoom(3, car.sn)
        invitations[invited.sn] = room.id
        push(invited, message(room.id, car, invited.sn, 0, 3))
        return null
    }

    private fun operateTeam(car: Car, data: JsonObject): Any? {
        val status = data["status"].asInt
        val room = rooms[data["roomId"].asInt]?.takeIf { status == 3 || invitations.remove(car.sn) == it.id } ?: throw Refused("no team room")
        val inviter = car(data["snReceiver"].asString).takeIf { it.sn != car.sn } ?: car(room.members.first())
        when (status) {
            1 -> room.members.add(car.sn)
            2 -> push(inviter, message(room.id, car, inviter.sn, 2, 3))
            3 -> room.members.remove(car.sn)
        }
        if (status == 1 || status == 3) {
            val team = if (room.members.size < 2 && status == 3) emptyList() else room.members.map { cars[it]!! }
            if (team.isEmpty()) rooms.remove(room.id)
            room.members.filter { it != car.sn || status == 1 }
                .forEach { push(cars[it]!!, message(room.id, car, it, status, 3, team)) }
        }
        return null
    }

    private fun findMatch(car: Car): Any? {
        if (car.sn in waiting) return null
        val partner = waiting.keys.firstOrNull { canCall(car, cars[it]!!) }
        if (partner == null) {
            waiting[car.sn] = timer.schedule({
                synchronized(this) {
                    if (waiting.remove(car.sn) != null) push(car, "{\"roomId\":0,\"snReceiver\":\"${car.sn}\",\"snSender\":\"\",\"status\":4,\"type\":1}")
                }
            }, matchTimeOutMs, TimeUnit.MILLISECONDS)
        } else {
            waiting.remove(partner)?.cancel(false)
            val room = newRoom(1, car.sn)
            push(cars[partner]!!, message(room.id, car, partner, 0, 1))
        }
        return null
    }

    private fun focusStatus(car: Car, other: Car) = when {
        car.sn in other.blacklist -> 2
        other.sn in car.follows -> 1
        else -> 0
    }

    private fun addFocus(car: Car, other: Car): Any? {
        if (car.sn in other.blacklist) throw Refused("in the blacklist of ${other.sn}")
        if (car.follows.add(other.sn)) other.socket?.send("{\"msgType\":3}")
        return null
    }

    private fun friendPage(car: Car, pageIndex: Int, pageSize: Int): Map<String, Any> {
        val all = car.follows.map { cars[it]!! }
        return mapOf(
            "pageIndex" to pageIndex, "pageSize" to pageSize,
            "totalPages" to (all.size + pageSize - 1) / pageSize, "totalElements" to all.size,
            "friendList" to all.drop((pageIndex - 1) * pageSize).take(pageSize).map {
                gson.fromJson(it.profile, Map::class.java) + ("carStatus" to if (canCall(car, it)) 1 else -1)
            }
        )
    }

    private fun canCall(sender: Car, receiver: Car) = receiver.visible && receiver.socket != null && sender.sn !in receiver.blacklist

    private fun message(roomId: Int, from: Car, to: String, status: Int, type: Int, team: List<Car>? = null): String {
        val m = JsonObject()
        m.addProperty("roomId", roomId)
        m.addProperty("snReceiver", to)
        m.addProperty("snSender", from.sn)
        m.addProperty("status", status)
        m.addProperty("type", type)
        listOf("nickName", "headImgUrl", "carInfo", "lat", "lon", "cardIdSex", "cityName", "cardIdAge").forEach { m.add(it, from.profile[it]) }
        if (team != null) m.add("teamMember", gson.toJsonTree(team.map {
            gson.fromJson(it.profile, Map::class.java) - "blacklist" + ("vehicleTeamLeader" to (it.sn == team.first().sn))
        }))
        return m.toString()
    }

    private fun push(car: Car, text: String) {
        car.socket?.send(text)
    }

    private inner class SocketListener : WebSocketListener() {
        private var sn: String? = null

        override fun onMessage(webSocket: WebSocket, text: String) {
            val msg: JsonElement = JsonParser.parseString(text)
            synchronized(this@ChatServer) {
                if (msg.asJsonObject["msgType"].asInt == 0) {
                    val car = cars[msg.asJsonObject["sn"]?.asString] ?: return webSocket.close(1008, "unknown sn").let { }
                    sn = car.sn
                    car.socket = webSocket
                    webSocket.send("{\"msgType\":0,\"localUserId\":${car.profile["userId"].asInt}}")
                }
            }
            sn?.let { socketLog.add("$it: $text") }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)

        private fun drop(webSocket: WebSocket) = synchronized(this@ChatServer) {
            cars[sn]?.takeIf { it.socket === webSocket }?.socket = null
        }
    }
}
