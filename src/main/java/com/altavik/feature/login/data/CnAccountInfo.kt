/*
 * Holds an account payload for kotlinx.serialization, with the user key decoding into CnUserInfo.
 */
package com.altavik.feature.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CnAccountInfo(
    @SerialName("suid")
    val suid: String? = null,

    @SerialName("user")
    val userInfo: CnUserInfo? = null,

    @SerialName("token")
    val token: String? = null,

    @SerialName("is_active")
    val isActive: Boolean = false,

    @SerialName("new_user_type")
    val newUserType: Int = 0,
) {
    /**
     * True for any nonzero value; a missing new_user_type key decodes as 0, giving false.
     */
    fun hasNewUserType(): Boolean = newUserType != 0

}
