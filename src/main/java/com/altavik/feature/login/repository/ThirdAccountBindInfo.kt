/*
 * Serializable record of one linked third-party account; only type is required, and each other
 * field may be absent from input, decoding to null, with several using snake_case keys.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThirdAccountBindInfo(
    val type: Int,
    val nickName: String? = null,
    @SerialName("third_uid")
    val thirdUid: String? = null,
    @SerialName("app_id")
    val appId: String? = null,
    @SerialName("third_auth_id")
    val thirdAuthId: Int? = null,
    val avatar: String? = null,
    @SerialName("open_id_v2")
    val openIdV2: String? = null
)
