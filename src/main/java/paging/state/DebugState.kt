/*
 * Bundles a tag, adapter and read-only state flow returned by
 * PagingStateController.createSnapshot.
 */
package paging.state

import androidx.paging.PagingDataAdapter
import app.pagestate.ListLoadState
import kotlinx.coroutines.flow.StateFlow

class DebugState internal constructor(
  private val debugTag: String,
  private val adapter: PagingDataAdapter<*, *>,
  val currentState: StateFlow<ListLoadState>,
)
