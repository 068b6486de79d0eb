/*
 * Serializable URL entry with an index and notes; every field has a default.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactSharedUrl(
    val url: String = "",
    val index: Int = 0,
    val notes: String = "",
)
