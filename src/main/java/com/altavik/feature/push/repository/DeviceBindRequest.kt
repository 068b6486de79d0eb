/*
 * Serializable request body holding three optional device identifiers, each null by default, under
 * snake_case JSON keys.
 */
package com.altavik.feature.push.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceBindRequest(
    @SerialName("fcm_token") val fcmToken: String? = null,
    @SerialName("idfa") val idfa: String? = null,
    @SerialName("appsflyer_uid") val appsFlyerUid: String? = null,
)
