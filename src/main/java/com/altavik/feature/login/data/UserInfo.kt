/*
 * Holds a user profile decoded with kotlinx.serialization, where every field is optional and
 * defaults to null so that missing keys still decode. Its toString passes token, SUID, phone,
 * email and send address through maskValue and prints the other fields as they are.
 */
package com.altavik.feature.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case and upper-case JSON keys onto the Kotlin properties, and
 * properties without it use their own names as keys.
 */
@Serializable
data class UserInfo(
    val token: String? = null,
    @SerialName("SUID") val suid: String? = null,
    @SerialName("nick_name") val nickName: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("send_address") val sendAddress: String? = null,
    val email: String? = null,
    val status: Int? = null,
    @SerialName("user_signature") val signature: String? = null,
    @SerialName("is_new_user") val isNewUser: Boolean? = null,
    @SerialName("country_iso_code") val countryIsoCode: String? = null,
    @SerialName("offset_utc") val offsetUtc: Int? = null,
    @SerialName("create_time") val createTime: Long? = null,
) {
    override fun toString(): String = "UserInfo(" +
            "token=${maskValue(token)}, " +
            "suid=${maskValue(suid)}, " +
            "nickName=$nickName, " +
            "phone=${maskValue(phone)}, " +
            "email=${maskValue(email)}, " +
            "avatar=$avatar, " +
            "avatarUrl=$avatarUrl, " +
            "sendAddress=${maskValue(sendAddress)}, " +
            "status=$status, " +
            "signature=$signature, " +
            "isNewUser=$isNewUser, " +
            "countryIsoCode=$countryIsoCode, " +
            "offsetUtc=$offsetUtc, " +
            "createTime=$createTime)"

    // Hides sensitive values, keeping only the first and last two characters of longer ones.
    fun maskValue(v: String?): String? {
        // A null input stays null, so toString prints "null" for an absent field.
        if (v == null) return null
        // Short values are fully hidden, because keeping two characters at each end would show all
        // of them.
        if (v.length <= 4) return "***"
        // For example, "abcdef" becomes "ab***ef".
        return v.take(2) + "***" + v.takeLast(2)
    }
}
