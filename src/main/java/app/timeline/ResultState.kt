package app.timeline

/**
 * What one timeline build produced: the rows to show and the render/diagnostic marks collected
 * on the way (Render, Suppress, StateOnly, Diagnostic).
 */
sealed interface ResultState {
    data class Success(
        val rows: List<ProjectDetailItem>,
        val renderStates: List<Any> = emptyList(),
    ) : ResultState
}
