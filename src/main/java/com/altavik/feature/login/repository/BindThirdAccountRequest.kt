/*
 * Serializable request body that carries a third-party user id, a type and an app id, plus
 * optional profile and token fields that default to null.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BindThirdAccountRequest(
    @SerialName("third_uid")
    val thirdUid: String,
    val type: Int,
    @SerialName("app_id")
    val appId: String,
    @SerialName("union_id")
    val unionId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    @SerialName("open_id_v2")
    val openIdV2: String? = null,
    @SerialName("authorization_code")
    val authorizationCode: String? = null,
    @SerialName("identity_token")
    val identityToken: String? = null,
)
