/*
 * Tracks history paging: idle, loading older messages, syncing newer ones, or failed.
 */
package app.chat3

sealed interface HistoryLoadState {
    data object Idle : HistoryLoadState

    data object LoadingMoreHistory : HistoryLoadState

    data object SyncingNewerHistory : HistoryLoadState

    data class Failed(
        val message: String?,
    ) : HistoryLoadState
}
