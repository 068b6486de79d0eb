/*
 * Names the two artifact tabs, Preview and Code, serializable through kotlinx.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactTab {
    Preview,
    Code,
}
