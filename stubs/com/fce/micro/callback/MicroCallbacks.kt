/* Plain stand-in for a car maker's mic manager callbacks (com.fce.micro, not served). */
package com.fce.micro.callback

class MicroCallbacks {
    interface IMicReleaseBack {
        fun report(state: Int)
    }

    interface IMicObtainBack {
        fun report()
    }
}
