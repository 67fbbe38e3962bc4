/*
 * Reads and writes chat state as typed keys in two preference files. The room id, the friend-list
 * call flag and the focus flag go to the temporary file, while voice type, car online status and
 * call start time go to the settings file. Every accessor fetches the file again through getSP.
 * Room id and friend-list writes use commit, and the other writes use apply.
 */
package com.pridator.chat.util.sp

/**
 * Description:
 * 管理ChatPlugin的SharedPreferences对象
 */

object SharedPreferenceUtil {
    // SP_NAME
    const val TEMPORARY_FILE_NAME: String = "temporary_im_data"
    const val FILE_NAME: String = "settings_im_data"

    const val PARAM_ROOM_ID: String = "PARAM_ROOM_ID"
    const val PARAM_FRIEND_LIST_CALL = "PARAM_FRIEND_LIST_CALL"
    const val PARAM_NEW_FOCUS = "PARAM_NEW_FOCUS"
    const val PARAM_VOICE_TYPE = "PARAM_VOICE_TYPE"
    const val PARAM_CALL_TIME = "PARAM_CALL_TIME"
    const val PARAM_CAR_ONLINE_STATUS = "PARAM_CAR_ONLINE_STATUS"

    @JvmStatic
    fun saveRoomId(roomId: Int) {
        getCommitSP(TEMPORARY_FILE_NAME) {
            putInt(PARAM_ROOM_ID, roomId)
        }
    }

    @JvmStatic
    fun hasRoomId(): Boolean {
        // A stored room id of 0 cannot be told apart from none, since 0 is also the default on
        // read.
        return getSP(TEMPORARY_FILE_NAME).getInt(PARAM_ROOM_ID, 0) != 0
    }

    @JvmStatic
    fun getRoomId(): Int {
        return getSP(TEMPORARY_FILE_NAME).getInt(PARAM_ROOM_ID, 0)
    }

    @JvmStatic
    fun setCallFromFriendList(call: Boolean) {
        getCommitSP(TEMPORARY_FILE_NAME) {
            this.putBoolean(PARAM_FRIEND_LIST_CALL, call)
        }

    }

    @JvmStatic
    fun hasCallFromFriendList(): Boolean {
        return getSP(TEMPORARY_FILE_NAME).getBoolean(PARAM_FRIEND_LIST_CALL, false)
    }


    @JvmStatic
    fun hasFocus(): Boolean {
        return getSP(TEMPORARY_FILE_NAME).getBoolean(PARAM_NEW_FOCUS, false)
    }

    @JvmStatic
    fun newFocus(focus: Boolean) {
        // apply saves asynchronously, unlike the commit used for the room id and the friend-list
        // flag.
        getApplySp(TEMPORARY_FILE_NAME) {
            this.putBoolean(PARAM_NEW_FOCUS, focus)
        }
    }

    @JvmStatic
    fun setVoiceType(voiceType: Int) {
        getApplySp(FILE_NAME) {
            this.putInt(PARAM_VOICE_TYPE, voiceType)
        }
    }

    @JvmStatic
    fun getVoiceType(): Int {
        return getSP(FILE_NAME).getInt(PARAM_VOICE_TYPE, 0)
    }

    @JvmStatic
    fun setCarOnLineStatus(onLine: Boolean) {
        getApplySp(FILE_NAME) {
            this.putBoolean(PARAM_CAR_ONLINE_STATUS, onLine)
        }
    }

    @JvmStatic
    fun getCarOnLineStatus(): Boolean {
        // When nothing has been saved, the car counts as online.
        return getSP(FILE_NAME).getBoolean(PARAM_CAR_ONLINE_STATUS, true)
    }


    @JvmStatic
    fun recordCallTime() {
        getApplySp(FILE_NAME) {
            this.putLong(PARAM_CALL_TIME, System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun getTalkTime(): Long {
        val startCallTime = getSP(FILE_NAME).getLong(PARAM_CALL_TIME, 0)
        var talkTime = 0L
        if (startCallTime != 0L)
            // This is the milliseconds elapsed since recordCallTime; for example, a stored 1000
            // and a current 61000 give 60000. With no record the result stays 0.
            talkTime = System.currentTimeMillis() - startCallTime
        return talkTime
    }
}
