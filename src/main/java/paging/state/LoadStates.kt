/*
 * Converts Paging's CombinedLoadStates into a PagingStateSnapshot, mapping each state to the local
 * LoadState enum and taking end of pagination from append only.
 */
package paging.state

import androidx.paging.CombinedLoadStates

/**
 * True only for NotLoading with endOfPaginationReached set.
 */
private fun androidx.paging.LoadState.isNotLoadingDone(): Boolean = this is androidx.paging.LoadState.NotLoading && endOfPaginationReached

private fun androidx.paging.LoadState.asLoadState(): LoadState = when (this) {
  is androidx.paging.LoadState.Loading -> LoadState.LOADING
  is androidx.paging.LoadState.NotLoading -> {
      // End-of-pagination is dropped here and tracked separately.
      LoadState.NOT_LOADING }
  is androidx.paging.LoadState.Error -> LoadState.ERROR
}

internal fun CombinedLoadStates.toSnapshot(itemCount: Int) =
  PagingStateSnapshot(
    itemCount = itemCount,
    refresh = refresh.asLoadState(),
    append = append.asLoadState(),
    endOfPaginationReached = append.isNotLoadingDone(),
  )
