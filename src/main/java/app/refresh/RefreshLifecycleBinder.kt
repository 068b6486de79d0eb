/*
 * Connects a pull-to-refresh layout to a paging adapter. Pulling calls adapter.refresh(). The
 * adapter's load states are collected only while the owner is at least STARTED, and they close the
 * layout's refresh indicator once the refresh load finishes or fails.
 */
package app.refresh

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout

class RefreshLifecycleBinder(
    private val lifecycleOwner: LifecycleOwner,
    private val refreshLayout: RefreshLayout,
    private val adapter: PagingDataAdapter<*, *>
) {
    fun bindObservers() {
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
            lifecycleOwner.lifecycleScope.launch {
                // The block is cancelled when the lifecycle drops below STARTED and restarts with
                // a fresh collector when it returns, so no load state is handled while stopped.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    adapter.loadStateFlow.collect(LoadStateCollector())
                }
            }
    }

    private inner class LoadStateCollector : FlowCollector<CombinedLoadStates> {
        override suspend fun emit(value: CombinedLoadStates) {
            handleLoadState(value)
        }
    }

    /**
     * Only state.refresh is read; append and prepend states never touch the layout.
     */
    private fun handleLoadState(state: CombinedLoadStates) {
        // Layout calls run only while the layout is refreshing, so other states leave the layout unchanged.
        when (state.refresh) {
            is LoadState.Loading -> {}
            is LoadState.NotLoading ->
                if (refreshLayout.isRefreshing) refreshLayout.finishRefresh()
            is LoadState.Error ->
                if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
        }
    }

    private fun onRefresh(it: RefreshLayout) {
        // The new load states reach handleLoadState through loadStateFlow, which ends the pull
        // indicator.
        adapter.refresh()
    }
}
