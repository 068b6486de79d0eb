/*
 * Serializable request pairing a code with a password, both required and non-null.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.Serializable

@Serializable
data class ResetMinorModePasswordRequest(
    val code: String,
    val password: String,
)
