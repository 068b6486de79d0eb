/*
 * Immutable flags for paging older history, all false by default.
 */
package app.dramevo

data class LandeMexHistoryPagingState(
    val hasOlder: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val failed: Boolean = false,
)
