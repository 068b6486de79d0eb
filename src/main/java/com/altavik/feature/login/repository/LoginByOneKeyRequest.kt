/*
 * Request body that nests the token inside a data object, serializing as {"data":{"token":...}}.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class LoginByOneKeyRequest(
    val data: Body
) {
    @Serializable
    data class Body(
        val token: String
    )
}
