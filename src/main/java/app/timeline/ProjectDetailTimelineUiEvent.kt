package app.timeline

/**
 * A tap on a project detail timeline row, handed by the timeline adapter to its screen. Rows are
 * named by their stable id; a tool row by the question, request and node it shows.
 */
sealed interface ProjectDetailTimelineUiEvent {
    data class ToggleExpansion(val stableId: String) : ProjectDetailTimelineUiEvent

    data class OpenArtifact(val stableId: String) : ProjectDetailTimelineUiEvent

    data class OpenMultiImageDetail(
        val stableId: String,
        val initialMode: String,
    ) : ProjectDetailTimelineUiEvent

    data class OpenToolDetail(
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
    ) : ProjectDetailTimelineUiEvent
}
