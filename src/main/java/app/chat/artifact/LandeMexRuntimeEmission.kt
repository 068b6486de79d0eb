/*
 * Pairs an optional runtime snapshot with its owning turn's terminal key.
 */
package app.chat.artifact

import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot

data class LandeMexRuntimeEmission(
    val snapshot: ArtifactRuntimeSnapshot?,
    val owningTurnTerminalKey: String,
)
