/*
 * Finishes unfinished purchases once per instance. The first settle call launches a coroutine that
 * waits until the SDK data source emits true and then calls finishPendingOrders. If any orders
 * were finished, it logs the count and refreshes the feed.
 */
package app.di7

import app.landemex.LogRegistry
import app.membership.FeedState
import app.membership.Settleable
import app.result.SdkApi
import com.altavik.feature.payment.subscription.PurchaseOrchestrator
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 未结购买结算 —— 等 SDK 数据源就绪后补单。
 *
 * 结算数 > 0 时记录日志并经 [FeedState.refresh] 刷新 feed。
 *
 * **只结算、不跳转**。
 */
class PurchaseSettler(
    private val orchestrator: PurchaseOrchestrator,
) : Settleable {
    private val started = AtomicBoolean(false)
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /** 幂等:只跑一轮。 */
    override fun settle() {
        // Only the first caller, on any thread, passes, and later calls return at once.
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            // With no SdkApi the run ends here, and since started stays true, it never retries.
            val api = TheRouter.get(SdkApi::class.java) ?: return@launch
            // 等 SDK 数据源发出 true 再补单。
            api.dataSource.first { it }
            val n = orchestrator.finishPendingOrders()
            if (n > 0) {
                if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty())
                    LogRegistry.loggers().forEach { it.w("PaymentSettle", "settled $n unfinished purchases", null) }
                // 只取数刷新 feed,不跳转。
                TheRouter.get(FeedState::class.java)?.refresh()
            }
        }
    }

    companion object
}
