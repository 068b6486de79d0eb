/*
 * Serializable wrapper for per-image check items; a missing items key decodes as an empty list.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactVideoAgentImageRiskCheckResponse(
    val items: List<ArtifactVideoAgentImageRiskCheckItem> = emptyList(),
)
