/*
 * Publishes whether the app process is in the foreground as a shared Flow of Booleans. A
 * callbackFlow registers an observer on ProcessLifecycleOwner that sends true on start and false
 * on stop. It also emits the current state once and removes the observer when collection ends.
 */
package app.heartbeat

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.flow.Flow

import kotlinx.coroutines.CoroutineScope

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.landemex.LogRegistry
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn

class LifecycleMonitor(private val scope: CoroutineScope) {

    /**
     * Collection runs on Dispatchers.Main.immediate because lifecycle observers must be added and
     * removed on the main thread. shareIn keeps one registration for all collectors, replays the
     * latest value, and stops upstream 5 seconds after the last collector leaves.
     */
    val foregroundState: Flow<Boolean> = callbackFlow {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (LogRegistry.isEnabled() || LogRegistry.forceDebug) LogRegistry.loggers().forEach { it.d("LifecycleMonitor", "lifecycle.onStart (foreground)", null) }
                trySend(true)
            }

            override fun onStop(owner: LifecycleOwner) {
                if (LogRegistry.isEnabled() || LogRegistry.forceDebug) LogRegistry.loggers().forEach { it.d("LifecycleMonitor", "lifecycle.onStop (background)", null) }
                trySend(false)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        val isForeground = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (LogRegistry.isEnabled() || LogRegistry.forceDebug) LogRegistry.loggers().forEach { it.d("LifecycleMonitor", "lifecycle init foreground=$isForeground", null) }
        // When the process is already started, addObserver itself delivers onStart, so true can be
        // sent twice; distinctUntilChanged collapses the repeat.
        trySend(isForeground)
        awaitClose {
            if (LogRegistry.isEnabled() || LogRegistry.forceDebug) LogRegistry.loggers().forEach { it.d("LifecycleMonitor", "lifecycle awaitClose → removeObserver", null) }
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }.flowOn(Dispatchers.Main.immediate)
        .distinctUntilChanged()
        .shareIn(scope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    companion object
}
