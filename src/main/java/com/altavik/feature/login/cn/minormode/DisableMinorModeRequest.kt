/*
 * Serializable request body for switching minor mode off, carrying only the password.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.Serializable

@Serializable
data class DisableMinorModeRequest(
    val password: String,
)
