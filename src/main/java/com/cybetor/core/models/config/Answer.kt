/*
 * Holds optional dark and light strings and optional width and height; every field defaults to
 * null.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.Serializable

@Serializable
data class Answer(
    val dark:   String? = null,
    val light:   String? = null,
    val width:  Int?    = null,
    val height: Int?    = null
)
