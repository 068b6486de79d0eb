/*
 * Serializable entry with an optional label, type and integer cost, each defaulting to null.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.Serializable

@Serializable
data class FormatItem(
    val label: String? = null,
    val type:  String? = null,
    val cost:  Int?    = null
)
