/*
 * Declares one callback, gmeHangUp, taking no arguments.
 */
package com.pridator.chat.common.gme

interface IGMEEventCallBack {

    fun gmeHangUp()
}
