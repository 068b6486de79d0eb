/*
 * Artifact server info is marked as still streaming or final.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactServerInfoStage {
    Streaming,
    Final,
}
