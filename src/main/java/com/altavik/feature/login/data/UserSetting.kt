/*
 * Holds serializable user settings: an optional language, null when absent.
 */
package com.altavik.feature.login.data

import kotlinx.serialization.Serializable

@Serializable
data class UserSetting(
    val language: String? = null,
)
