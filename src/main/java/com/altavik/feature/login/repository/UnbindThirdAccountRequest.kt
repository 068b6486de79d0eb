/*
 * Serializable request body whose only field is an integer type.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class UnbindThirdAccountRequest(
    val type: Int
)
