/*
 * Serializable request that nests the phone and scene under a data object; scene defaults to
 * login.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class SendCnSmsCodeRequest(
    val data: Body
) {
    @Serializable
    data class Body(
        val phone: String,
        val scene: String = "login"
    )
}
