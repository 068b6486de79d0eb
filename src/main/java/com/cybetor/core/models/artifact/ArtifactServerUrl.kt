/*
 * Holds a URL with an optional index and label, serializable by both kotlinx.serialization and
 * Java serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactServerUrl(
    val url: String,
    val index: Int? = null,
    val label: String? = null
) : java.io.Serializable
