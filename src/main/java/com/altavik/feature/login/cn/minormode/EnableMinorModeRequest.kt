/*
 * Serializable request body for switching minor mode on; guardianPhone goes out under the JSON key
 * guardian_phone.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EnableMinorModeRequest(
    @SerialName("guardian_phone")
    val guardianPhone: String,
    val code: String,
    val password: String,
)
