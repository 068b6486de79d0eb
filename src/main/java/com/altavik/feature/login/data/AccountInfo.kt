/*
 * Describes an account payload for kotlinx.serialization, mapping snake_case JSON keys to
 * properties and nesting UserInfo and UserSetting objects.
 */
package com.altavik.feature.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode as null rather than failing.
 */
@Serializable
data class AccountInfo(
    @SerialName("app_user_id")
    val appUserId: String? = null,

    @SerialName("uid")
    val uid: String? = null,

    @SerialName("nickname")
    val nickname: String? = null,

    @SerialName("avatar")
    val avatar: String? = null,

    @SerialName("pic_url")
    val picUrl: String? = null,

    @SerialName("is_active")
    val isActive: Boolean? = null,

    @SerialName("token")
    val token: String? = null,

    @SerialName("suid")
    val suid: String? = null,

    @SerialName("user_info")
    val userInfo: UserInfo? = null,

    @SerialName("user_setting")
    val userSetting: UserSetting? = null
)
