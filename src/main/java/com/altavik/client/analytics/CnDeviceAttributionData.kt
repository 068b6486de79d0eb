package com.altavik.client.analytics

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * CN 设备归因上报 - 数据结构
 */
@Serializable
data class CnDeviceAttributionData(
    @SerialName("device_id") val deviceId: String,
    @SerialName("app_name") val appName: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("os_name") val osName: String,
    @SerialName("os_version") val osVersion: String,
    @SerialName("android_id") val androidId: String,
    @SerialName("oaid") val oaid: String? = null,
    @SerialName("reyun_id") val reyunId: String,
) {
    /**
     * 获取归因关键字：reyunId|oaid
     */
    fun getAttributionKey(): String = "$reyunId|${oaid ?: ""}"
}
