/*
 * Serializable holder for an optional string-keyed text map, null by default.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.Serializable

@Serializable
data class RecommendQuery(
    val text: Map<String, String>? = null,
)
