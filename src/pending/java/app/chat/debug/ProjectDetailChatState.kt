/*
 * Two helpers derive view values from the debug state: one appends the refresh version to the
 * poster URL as a query parameter, the other maps an artifact phase to a stream status.
 */
package app.chat.debug

import app.chat.artifact.ArtifactStatus

internal fun ProjectDetailChatComponentDebugState.appendDebugRefresh(): String {
    val baseUrl = posterUrl.trim()
    // A blank URL, or a version of zero or less, returns the trimmed URL with no parameter added.
    if (baseUrl.isEmpty() || posterRefreshVersion <= 0L) return baseUrl
    // For example, "a.jpg?x=1" at version 3 becomes "a.jpg?x=1&altavik_debug_refresh=3".
    val separator = if (baseUrl.contains('?')) '&' else '?'
    return "$baseUrl${separator}altavik_debug_refresh=$posterRefreshVersion"
}

/**
 * The when has no else branch, so a new phase must be mapped here before this compiles.
 */
internal fun ArtifactPhase.toStreamState(): ArtifactStatus {
    return when (this) {
        ArtifactPhase.Generating -> ArtifactStatus.Streaming
        ArtifactPhase.Failed -> ArtifactStatus.Failed
        ArtifactPhase.Success -> ArtifactStatus.Finalized
    }
}
