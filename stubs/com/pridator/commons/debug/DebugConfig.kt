/*
 * Stand-in for the launcher's debug settings (com.pridator.commons.debug): the debug flag and the car
 * machine type, read from the system properties the host sets.
 */
package com.pridator.commons.debug

object DebugConfig {
    const val KEY_DEBUG = "mogo.debug"
    const val KEY_CAR_MACHINE_TYPE = "mogo.car.machine.type"

    @JvmStatic
    fun isDebug(): Boolean = System.getProperty(KEY_DEBUG, "false").toBoolean()

    @JvmStatic
    fun getCarMachineType(): Int = System.getProperty(KEY_CAR_MACHINE_TYPE, "0").toInt()
}
