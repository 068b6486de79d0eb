/*
 * Serializable request that wraps phone, code and password inside a nested data object.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class ChangeCnPasswordRequest(
    val data: Body,
) {
    @Serializable
    data class Body(val phone: String, val code: String, val password: String)
}
