/*
 * Captures item count and load states; only the count and the refresh loading and error flags
 * reach PageStateResolver, so append is ignored there.
 */
package paging.state

import app.pagestate.ListLoadState
import app.pagestate.PageStateResolver

data class PagingStateSnapshot(
  val itemCount: Int,
  val refresh: LoadState,
  val append: LoadState,
  val endOfPaginationReached: Boolean,
) {
  fun toListLoadState(): ListLoadState = PageStateResolver.INSTANCE.resolveState(
    itemCount,
    refresh == LoadState.LOADING,
    refresh == LoadState.ERROR,
  )
}
