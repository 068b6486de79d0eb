/*
 * Pairs the next UI state with an optional one-off effect, where null means no effect.
 */
package app.projectdetail.tooldetail

data class ProjectDetailToolDetailReducerResult(
    val state: ProjectDetailToolDetailUiState,
    val effect: ToolDetailEffect? = null,
)
