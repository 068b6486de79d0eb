/*
 * Describes user profile data decoded with kotlinx.serialization; since every property has a
 * default, JSON missing any key still decodes.
 */
package com.altavik.feature.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case JSON keys; nullable fields default to null, separating absent values
 * from empty strings.
 */
@Serializable
data class CnUserInfo(
    @SerialName("uid") val userId: String = "",
    val nickname: String = "",
    @SerialName("pic_url") val portrait: String = "",
    val mail: String = "",
    @SerialName("bind_phone") val bindPhone: Boolean? = null,
    @SerialName("user_signature") val userSignature: String? = null,
    @SerialName("is_page_member") val isPageMember: String? = null,
    val status: Int? = null
) {
}
