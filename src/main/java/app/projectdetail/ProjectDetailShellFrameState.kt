/*
 * Groups the three state slices that ProjectDetailController.bindState hands to its
 * sub-controllers.
 */
package app.projectdetail

import app.primaryskill.InputUiState

data class ProjectDetailShellFrameState(
    val topBar: ProjectDetailShellTopBarState,
    val input: InputUiState,
    val bottomAccessory: ProjectDetailShellBottomAccessoryState
)
