/*
 * Email login payload, serialized flat rather than under a data wrapper, with every field renamed
 * to a snake_case key.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LoginByEmailRequest(
    @SerialName("login_email_address")
    val email: String,
    @SerialName("login_code")
    val code: String,
    @SerialName("inviter_user_key")
    val inviterUserKey: String = ""
)
