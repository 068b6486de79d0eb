/*
 * Connection and battery snapshot of one voice device, the element type of the leading state's
 * voiceDevices list; a null batteryPercent carries no level.
 */
package com.cybetor.core.models.main

data class MainTopNavVoiceDeviceState(
    val serialNumber: String = "",
    val deviceName: String = "",
    val isConnected: Boolean = false,
    val isConnecting: Boolean = false,
    val batteryPercent: Int? = null,
    val isCharging: Boolean = false,
)
