/*
 * Stand-in for the launcher's device configuration (com.pridator.cloud.passport): the device sn,
 * read from the system property the host sets.
 */
package com.pridator.cloud.passport

class MoGoAiCloudClientConfig private constructor() {
    val sn: String
        get() = System.getProperty(KEY_SN, "")

    companion object {
        const val KEY_SN = "mogo.sn"
        private val instance = MoGoAiCloudClientConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
