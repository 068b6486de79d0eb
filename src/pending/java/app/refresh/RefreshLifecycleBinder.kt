package app.refresh

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.flow.i_2
import app.flow.m0_2
import app.flow.v_2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import refresh.f_2

class RefreshLifecycleBinder(
    private val lifecycleOwner: LifecycleOwner,
    private val refreshLayout: f_2,
    private val adapter: m0_2<*, *>
) {
    fun bindObservers() {
        refreshLayout.b{
            onRefresh(it)
        }
            lifecycleOwner.lifecycleScope.launch {
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Collection is cancelled below STARTED and restarted on each return, so a new
                    // collector subscribes after every start.
                    adapter.O().collect(LoadStateCollector())
                }
            }
    }

    private inner class LoadStateCollector : FlowCollector<i_2> {
        override suspend fun emit(value: i_2) {
            handleLoadState(value)
        }
    }

    private fun handleLoadState(state: i_2) {
        // Layout calls run only when l() returns true, so other states leave the layout unchanged.
        when (state.d()) {
            is v_2.b_2 -> {}
            is v_2.c_2 ->
                if (refreshLayout.l()) refreshLayout.e()
            is v_2.a_2 ->
                if (refreshLayout.l()) refreshLayout.h(false)
        }
    }

    private fun onRefresh(it: f_2) {
        adapter.P()
    }
}
