/*
 * Immutable shell state for project detail; defaults give a Loading overlay with interaction,
 * readiness and generation all off.
 */
package app.projectdetail2

data class ProjectDetailShellUiState(
    val overlayState: OverlayState = OverlayState.Loading,
    val isInteractive: Boolean = false,
    val isWsReady: Boolean = false,
    val isGenerating: Boolean = false,
    val wsLabel: String = "",
    val errorMessage: String? = null,
)
