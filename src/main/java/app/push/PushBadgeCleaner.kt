/*
 * Resets the push badge and clears shown notifications when a push message result arrives.
 * onResult resets the badge at once and again after each retry delay, then clears all
 * notifications under a time limit. Each step is its own coroutine on the given scope, so the
 * steps overlap and may finish in any order. Logging happens only when LogRegistry is enabled or
 * forced and has loggers.
 */
package app.push

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.landemex.LogRegistry
import app.events.PushMessage

internal class PushBadgeCleaner(
    private val appProvider: () -> Application?,
    private val client: SettingsStore,
    private val scope: CoroutineScope
) : CallbackListener {
    override fun onResult(message: PushMessage) {
        val app = appProvider()
        // Without an Application nothing can be cleared, so the message is logged as skipped and
        // dropped.
        if (app == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger -> logger.w(TAG, "PUSH_BADGE_FLOW skip jpush cleanup: app missing messageId=${message.messageId}", null) }
            }
            return
        }
        scheduleBadgeClear(app, message, 0L)
        // With delays of 300, 1200 and 2500 ms this makes four resets in all, at 0, 300, 1200 and
        // 2500 ms after the result.
        BADGE_CLEAR_RETRY_DELAYS_MS.forEach { delayMs ->
            scheduleBadgeClear(app, message, delayMs)
        }
        scope.launch {
            // A timeout yields null, which is reported as failure.
            val clearResult = withTimeoutOrNull(CLEAR_TIMEOUT_MS) {
                // client.prepare runs on the IO dispatcher, and the block yields true only if it
                // returns within 800 ms.
                withContext(Dispatchers.IO) { client.prepare(app) }
                true
            } == true
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger -> logger.d(TAG, "PUSH_BADGE_FLOW clear jpush notifications success=$clearResult messageId=${message.messageId}", null) }
            }
        }
    }

    /**
     * A delayMs of 0 or less resets the badge without waiting.
     */
    fun scheduleBadgeClear(app: Application, message: PushMessage, delayMs: Long) {
        scope.launch {
            if (delayMs > 0) {
                delay(delayMs)
            }
            // runCatching stops a client exception from failing the coroutine, and success and
            // failure are logged separately below.
            val badgeResult = runCatching { client.saveNumber(app, 0) }
            if (badgeResult.isSuccess && (LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger -> logger.d(TAG, "PUSH_BADGE_FLOW clear jpush badge delayMs=$delayMs messageId=${message.messageId}", null) }
            }
            badgeResult.exceptionOrNull()?.let { error ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger -> logger.w(TAG, "PUSH_BADGE_FLOW clear jpush badge failed delayMs=$delayMs messageId=${message.messageId}", error) }
                }
            }
        }
    }

    companion object {
        private const val TAG = "JPushOpenedNotificationCleaner"
        private const val CLEAR_TIMEOUT_MS = 800L
        private val BADGE_CLEAR_RETRY_DELAYS_MS = longArrayOf(300L, 1200L, 2500L)
    }
}
