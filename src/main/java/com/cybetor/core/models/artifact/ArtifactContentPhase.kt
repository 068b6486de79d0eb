/*
 * Serializable set of four phases an artifact's content can be in.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactContentPhase {
    Streaming,
    Finalized,
    Failed,
    Canceled,
}
