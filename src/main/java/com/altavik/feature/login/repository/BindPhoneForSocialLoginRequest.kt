/*
 * Serializes a phone-binding request whose fields sit under a data key.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BindPhoneForSocialLoginRequest(
    val data: Body,
) {
    @Serializable
    data class Body(
        @SerialName("uid") val userId: String,
        @SerialName("app_id") val appId: String,
        val type: Int,
        val phone: String,
        val code: String,
    )
}
