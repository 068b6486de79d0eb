/*
 * Watches a PagingDataAdapter's load states while the owner is at least STARTED, resolves each
 * emission to a ListLoadState, and pushes it both to the StateContainer and to a flow exposed
 * through DebugState. createSnapshot only starts the collection and returns at once, so the flow
 * reads CONTENT until the first emission. Each call launches another collector in the owner's
 * scope.
 */
package paging.state

import android.content.pm.ApplicationInfo
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingDataAdapter
import app.pagestate.ListLoadState
import com.altavik.zallerio.view.list.state.StateContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PagingStateController(
  private val lifecycleOwner: LifecycleOwner,
  private val adapter: PagingDataAdapter<*, *>,
  private val stateContainer: StateContainer,
  private val debugTag: String,
) {

  fun createSnapshot(): DebugState {
    val state = MutableStateFlow(ListLoadState.CONTENT)
    // Read once per call, so logging stays fixed for this collector.
    val debuggable = isDebuggable()
    lifecycleOwner.lifecycleScope.launch {
      // Collection is cancelled below STARTED and restarted on return, re-reading the adapter's
      // current states.
      lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        adapter.loadStateFlow.collect { loadStates ->
          val snapshot = loadStates.toSnapshot(adapter.itemCount)
          state.value = snapshot.toListLoadState()
          stateContainer.applyState(snapshot.toListLoadState())

          if (debuggable) {
            Log.d(
              "ListDebug:$debugTag",
              "state=${snapshot.toListLoadState()} refresh=${loadStates.refresh::class.simpleName} " +
                "append=${loadStates.append::class.simpleName} items=${adapter.itemCount}",
            )
          }
        }
      }
    }
    return DebugState(
      debugTag = debugTag,
      adapter = adapter,
      currentState = state.asStateFlow(),
    )
  }

  fun isDebuggable(): Boolean {
    // Nonzero only when the FLAG_DEBUGGABLE bit is set in the container context's application
    // flags.
    return (stateContainer.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
  }
}
