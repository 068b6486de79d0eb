/*
 * Serializable request carrying one required code and nothing else.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.Serializable

@Serializable
data class UnbindMinorModeGuardianRequest(
    val code: String,
)
