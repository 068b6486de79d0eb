/*
 * Keeps one process-wide listener that clears all web cookies whenever a session-end event arrives
 * on the bus. start passes the real scope, event subscription and cookie clearer into
 * startListening. startListening uses the started and starting flags under a lock so only one
 * start proceeds, then launches a collector in a supervisor scope on the immediate main
 * dispatcher. If the collector fails, stopScope cancels the scope and resets all state so a later
 * start can run again.
 */
package app.taltarex

import eventbus.EventBus
import app.events.SessionEndEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.landemex.LogRegistry

object TaltaRexListener {
    /**
     * The flags are volatile, but every write and check in startListening happens under lock;
     * scope and job are read and written only under lock.
     */
    @Volatile
    private var started = false
    @Volatile
    private var starting = false
    private var scope: CoroutineScope? = null
    private var job: Job? = null
    private val lock = Any()

    fun start() {
        startListening(
            createScope = {
                CoroutineScope(
                    SupervisorJob() + Dispatchers.Main.immediate,
                )
            },
            collectLogoutEvents = { onLogout ->
                EventBus.observe(SessionEndEvent::class.java) {
                    onLogout()
                }
            },
            clearCookies = {
                WebCookieManager.clearAllCookies()
            },
        )
    }

    private fun launchClearCookies(
        scope: CoroutineScope,
        clearCookies: suspend () -> Unit,
    ) {
        // Each event gets its own coroutine in the listener scope, so a slow or failing cookie
        // clear does not block the collector.
        scope.launch {
            try {
                clearCookies()
            } catch (throwable: Throwable) {
                // Logs only when logging is enabled or forced and at least one logger is
                // registered.
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    for (logger in LogRegistry.loggers()) {
                        logger.w("TaltaRexListener", "clear web cookies on logout failed", throwable)
                    }
                }
            }
        }
    }

    private fun startListening(
        createScope: () -> CoroutineScope,
        collectLogoutEvents: suspend (() -> Unit) -> Unit,
        clearCookies: suspend () -> Unit,
    ) {
        synchronized(lock) {
            // A second caller returns at once, both while a start is in progress and after one has
            // succeeded.
            if (started || starting) return
            starting = true
        }

        // Tears down only if the given scope is still the active one.
        fun stopScope(scopeToStop: CoroutineScope) {
            var oldJob: Job? = null
            synchronized(lock) {
                // The identity check stops a scope from an earlier start from tearing down a newer
                // one.
                if (scope !== scopeToStop) return
                oldJob = job
                job = null
                scope = null
                started = false
                starting = false
            }
            // Cancelling happens outside the lock; the CancellationException this sends to the
            // completion handler is ignored there, so stopScope is not re-entered.
            oldJob?.cancel()
            scopeToStop.cancel()
        }

        fun onJobCompleted(
            scopeToStop: CoroutineScope,
            throwable: Throwable?,
        ) {
            // Normal completion and cancellation leave state alone; only a real failure tears
            // down.
            if (throwable == null || throwable is CancellationException) return
            stopScope(scopeToStop)
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.e("TaltaRexListener", "web logout listener job failed", throwable)
                }
            }
        }

        val result = runCatching {
            val taltaRexScope = createScope()
            // Started lazily so the state is recorded before the collector runs.
            val collectorJob = taltaRexScope.launch(start = CoroutineStart.LAZY) {
                try {
                    collectLogoutEvents {
                        launchClearCookies(
                            scope = taltaRexScope,
                            clearCookies = clearCookies,
                        )
                    }
                } catch (throwable: Throwable) {
                    stopScope(taltaRexScope)
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.e("TaltaRexListener", "web logout listener collector failed", throwable)
                        }
                    }
                }
            }
            // Registered before start so even an immediate failure reaches the handler.
            collectorJob.invokeOnCompletion { throwable -> onJobCompleted(taltaRexScope, throwable) }
            // State is recorded before start because the immediate dispatcher may run the
            // collector inline on the main thread; a failing collector's stopScope must then find
            // this scope to clear it.
            synchronized(lock) {
                scope = taltaRexScope
                job = collectorJob
                started = true
            }
            collectorJob.start()
        }
        // starting is cleared on both paths; on failure any partly recorded scope and job are
        // dropped so start can be retried.
        synchronized(lock) {
            starting = false
            if (result.isFailure) {
                scope = null
                job = null
                started = false
            }
        }
        result.onFailure { throwable ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.e("TaltaRexListener", "start web logout listener failed", throwable)
                }
            }
        }
    }
}
