package com.altavik.feature.push.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 上报推送 token 的 server 请求 body。
 */
@Serializable
data class SavePushTokenRequest(
    @SerialName("platform") val platform: String,
    @SerialName("token") val token: String,
    @SerialName("push_type") val pushType: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("device_id") val deviceId: String,
)
