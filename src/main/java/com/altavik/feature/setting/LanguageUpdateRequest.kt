/*
 * Wraps one language string as a kotlinx.serialization payload.
 */
package com.altavik.feature.setting

import kotlinx.serialization.Serializable

/**
 * The generated serializer maps the property to a "language" field.
 */
@Serializable
data class LanguageUpdateRequest(
    val language: String
)
