package app.chat.outline

import app.chat.artifact.ChatV2ArtifactOutlineSection

/** What fetching and parsing a PPT outline gave: its sections, or a fixed reason code. */
sealed interface OutlineHydrationResult {
    data class HydrationSuccess(val content: List<ChatV2ArtifactOutlineSection>) : OutlineHydrationResult

    data class HydrationError(val reason: String) : OutlineHydrationResult
}
