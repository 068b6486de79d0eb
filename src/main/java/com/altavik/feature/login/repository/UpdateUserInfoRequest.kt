/*
 * Body for updateUserInfo with snake_case JSON keys; each field defaults to null, so a request can
 * set any subset of the three.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateUserInfoRequest(
    @SerialName("nick_name")
    val nickName: String? = null,
    val avatar: String? = null,
    @SerialName("country_iso_code")
    val countryIsoCode: String? = null,
)
