/*
 * The bottom loading hint shows only when the overlay state is Hidden and more history is loading.
 */
package app.projectdetail2

internal class OverlayStateMapper {

  fun resolveOverlayState(
    overlayState: MigrationState,
    listState: ProjectDetailListUiState
  ): ProjectDetailHistoryLoadingState {
    return ProjectDetailHistoryLoadingState(
      showLoadingBottomHint = overlayState == MigrationState.Hidden && listState.isLoadingMoreHistory
    )
  }
}
