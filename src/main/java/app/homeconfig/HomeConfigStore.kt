/*
 * Holds the current SetupConfig in memory and publishes it, along with a loading flag, as
 * read-only StateFlows. dismiss starts the store once: it shows any cached config right away, then
 * fetches in the background on an IO scope. refresh does that same start if it has not happened
 * yet; otherwise it launches another fetch. Each fetch goes through fetchWithRetry, which skips
 * the call while the cached timestamp is less than a day old. A successful fetch updates both the
 * in-memory state and the SetupConfigCache, stamped with the injected clock.
 */
package app.homeconfig

import app.setup.SetupResult
import app.setup.SetupSession
import com.cybetor.core.models.config.SetupConfig
import java.time.Clock
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class HomeConfigStore(
    private val store: SetupConfigCache,
    private val repository: SetupConfigFetcher,
    private val clock: Clock,
) : SetupSession {
    companion object {
        private val dispatcher = Dispatchers.IO
        /**
         * Two delays give three attempts in all: fail, wait 500 ms, fail, wait 1000 ms, fail, then
         * Failed.
         */
        private val retryDelaysMillis = longArrayOf(500L, 1_000L)
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later refreshes.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val mutex = Mutex()
    private val configState = MutableStateFlow(SetupConfig.default)
    private val loadingState = MutableStateFlow(false)
    private val started = AtomicBoolean(false)

    private val configFlow: StateFlow<SetupConfig> = configState.asStateFlow()

    private val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    override fun dismiss() {
        // Only the first caller gets past this; any later dismiss call returns without doing
        // anything.
        if (!started.compareAndSet(false, true)) {
            return
        }
        // With no readable cache, the default config stays in place until a fetch succeeds.
        store.readConfig()?.let { configState.value = it }
        loadingState.value = true
        scope.launch {
            fetchWithRetry(force = false)
            // Cleared here as well because a Skipped result returns without touching loadingState.
            loadingState.value = false
        }
    }

    override fun getSetupConfig(): SetupConfig = configState.value

    override fun getBackupStore(): StateFlow<SetupConfig> = configFlow

    override fun getStore(): StateFlow<Boolean> = loadingFlow

    override fun refresh() {
        // Delegating to dismiss before the start makes sure the cache seeding and the loading flag
        // still happen.
        if (!started.get()) {
            dismiss()
            return
        }
        // Unlike dismiss, this launch does not raise the loading flag.
        scope.launch {
            fetchWithRetry(force = false)
        }
    }

    /**
     * 加锁后再次检查是否需要刷新；最多请求三次，失败之间按 retryDelaysMillis 等待。
     */
    private suspend fun fetchWithRetry(force: Boolean): SetupResult {
        // Cheap check without the lock, so a fresh cache skips without waiting on other fetches.
        if (!force && !shouldRefresh()) {
            return SetupResult.Skipped
        }

        mutex.withLock {
            // Checked again because a coroutine that held the lock may have just written a new
            // timestamp.
            if (!force && !shouldRefresh()) {
                return SetupResult.Skipped
            }

            var lastError = ""
            repeat(retryDelaysMillis.size + 1) { attempt ->
                when (val result = repository.fetchSetupConfig()) {
                    is FetchResult.Success -> {
                        val timestamp = clock.millis()
                        configState.value = result.config
                        store.writeConfig(result.config, timestamp)
                        loadingState.value = false
                        return SetupResult.Updated
                    }

                    is FetchResult.Failure -> {
                        lastError = result.message
                        // The last attempt equals retryDelaysMillis.size, so there is no pointless
                        // delay after the final failure.
                        if (attempt < retryDelaysMillis.size) {
                            delay(retryDelaysMillis[attempt])
                        }
                    }
                }
            }

            loadingState.value = false
            return SetupResult.Failed(lastError)
        }
    }

    private fun shouldRefresh(): Boolean {
        val lastRefreshTimestamp = store.readTimestamp() ?: return true
        // Refreshes once 86,400,000 ms have passed. For example, stored 1,000 and now 86,401,000
        // gives a refresh. If the clock is earlier than the stored value, the difference is
        // negative and nothing is fetched.
        return clock.millis() - lastRefreshTimestamp >= 24 * 60 * 60 * 1000L
    }
}
