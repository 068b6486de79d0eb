/*
 * Serializable SMS login payload, with phone and code nested under a data field.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class LoginByCnSmsRequest(
    val data: Body
) {
    @Serializable
    data class Body(
        val phone: String,
        val code: String
    )
}
