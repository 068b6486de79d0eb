/*
 * Serializable wrapper that maps a JSON "version" array to a list, which is empty when the key is
 * absent.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteVersionArea(
    @SerialName("version")
    val versions: List<ArtifactWebsiteSessionVersion> = emptyList(),
)
