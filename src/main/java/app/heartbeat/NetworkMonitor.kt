/*
 * Turns Android connectivity callbacks into a shared Boolean stream that is true while a network
 * with both internet and validated capabilities is up. A callbackFlow registers one
 * NetworkCallback. onAvailable and validated capability changes emit true at once. Losses and
 * dropped capabilities start a cancellable delayed job that later emits false or re-reads the
 * active network. When the connectivity service is missing, callbacks are disabled, or
 * registration throws, the flow emits a single true and stays open; distinctUntilChanged drops
 * repeats and shareIn lets all collectors share one registration, replaying the latest value to
 * new ones.
 */
package app.heartbeat

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.landemex.LogRegistry
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/// Track **主链路**连通性: 系统认为有 `NET_CAPABILITY_INTERNET + VALIDATED` 的网络.
///
/// debounce onLost / 能力移除 1500ms: 期间 onAvailable 或重新 VALIDATED 会取消它, 状态不立即翻 false.
private val DEBOUNCE_DELAY = 1500L.milliseconds

/**
 * Reads only the system's current active network, not the network that triggered a callback. A
 * missing network or capabilities object counts as false, and both capabilities must be present
 * for true.
 */
private fun ConnectivityManager.hasValidatedInternet(): Boolean {
    val active = activeNetwork ?: return false
    val caps = getNetworkCapabilities(active) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}

/// 主链路网络 VALIDATED 状态流, 在 `scope` 中共享, 最后一个订阅者离开 5 秒后停止.
fun observeConnectivity(context: Context, scope: CoroutineScope): SharedFlow<Boolean> = callbackFlow {
    // The safe cast sends a null or differently typed service down the optimistic branch instead
    // of throwing.
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    if (cm == null) {
        // 拿不到 ConnectivityManager 时不假设无网, 走乐观 available.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            // Every log statement in this flow uses the same guard: logging is enabled or forced
            // and at least one sink exists, and then each sink receives the message.
            for (sink in LogRegistry.sinks) {
                sink.w("NetworkMonitor", "ConnectivityManager missing, fallback to optimistic available", null)
            }
        }
        // awaitClose suspends until collection stops, so the flow stays alive holding its single
        // true; callbackFlow fails if its block returns without calling it.
        trySend(true); awaitClose { }
        return@callbackFlow
    }

    // 回调注册被禁用时完全跳过注册, 同样走乐观 available.
    if (NetworkCallbackGuard.isNetworkCallbackDisabled()) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            for (sink in LogRegistry.sinks) {
                sink.w(
                    "NetworkMonitor",
                    "network callback registration disabled, fallback to optimistic available",
                    null
                )
            }
        }
        trySend(true); awaitClose { }
        return@callbackFlow
    }

    // Holds the one pending delayed emission shared by all three callbacks. Each new signal
    // cancels it before replacing it, so the most recent signal decides what is emitted later.
    var debounceJob: Job? = null
    var registered = false
    val cb = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "onAvailable network=$network (cancel any onLost debounce)"
                for (sink in LogRegistry.sinks) sink.d("NetworkMonitor", message, null)
            }
            // 取消 pending debounce, 立即 send(true).
            debounceJob?.cancel(); debounceJob = null
            // onAvailable checks no capabilities itself. When the default-network fallback is in
            // use, true is therefore sent for any network that becomes available.
            trySend(true)
        }
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            val internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "onCapabilitiesChanged network=$network internet=$internet validated=$validated"
                for (sink in LogRegistry.sinks) sink.d("NetworkMonitor", message, null)
            }
            if (internet && validated) {
                // 真正可用信号: 取消 pending debounce, 立即 send(true).
                debounceJob?.cancel(); debounceJob = null
                trySend(true)
            } else {
                // VALIDATED 或 INTERNET 丢失: 重新开始 1500ms debounce, 到期才 send(false).
                debounceJob?.cancel()
                // Unlike onLost, this timer emits false without re-reading the active network. For
                // example, VALIDATED dropped at 0ms and restored at 800ms cancels the timer and
                // emits true instead.
                debounceJob = launch {
                    delay(DEBOUNCE_DELAY)
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                        for (sink in LogRegistry.sinks) {
                            sink.d("NetworkMonitor", "onCapabilitiesChanged debounce elapsed → emit false", null)
                        }
                    }
                    trySend(false)
                    debounceJob = null
                }
            }
        }
        // A loss restarts the same timer that capability drops use, so whichever of these signals
        // arrives last decides the delayed outcome.
        override fun onLost(network: Network) {
            // 不立即 send(false): 1500ms debounce, 期间 onAvailable 会取消它.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "onLost network=$network → debounce ${DEBOUNCE_DELAY.inWholeMilliseconds}ms"
                for (sink in LogRegistry.sinks) sink.d("NetworkMonitor", message, null)
            }
            debounceJob?.cancel()
            // Each loss restarts the 1500ms window. For example, onLost at 0ms followed by
            // onAvailable at 1000ms emits no false. With no recovery, the active network is read at
            // 1500ms: false unless another validated network (e.g. cellular after Wi-Fi) is still up.
            debounceJob = launch {
                delay(DEBOUNCE_DELAY)
                val available = cm.hasValidatedInternet()
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    for (sink in LogRegistry.sinks) {
                        sink.d("NetworkMonitor", "onLost debounce elapsed → emit $available", null)
                    }
                }
                trySend(available)
                debounceJob = null
            }
        }
    }
    // 优先按具体 request (INTERNET + VALIDATED capability) 注册; 构建失败时退回 default network callback.
    val request = runCatching {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
    }.getOrNull()
    // 注册失败时记录下来, 退化为乐观 available=true; awaitClose 保持流存活, 关流时只取消 debounce.
    val registerResult = runCatching {
        if (request != null) cm.registerNetworkCallback(request, cb)
        else cm.registerDefaultNetworkCallback(cb)
    }
    registerResult.onFailure { t ->
        NetworkCallbackGuard.markRegistrationFailed()
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "registerNetworkCallback failed, fallback to optimistic available: ${t.javaClass.simpleName}: ${t.message}"
            for (sink in LogRegistry.sinks) sink.w("NetworkMonitor", message, t)
        }
        trySend(true)
        // Only the debounce is cancelled on close here, because no callback was added that would
        // need removing.
        awaitClose { debounceJob?.cancel() }
        return@callbackFlow
    }
    // 注册成功; awaitClose 只在 registered 时才 unregister.
    registered = true

    // 用 VALIDATED 判定初始状态
    val init = cm.hasValidatedInternet()
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message = "init available=$init (registered VALIDATED capability)"
        for (sink in LogRegistry.sinks) sink.d("NetworkMonitor", message, null)
    }
    trySend(init)
    awaitClose {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            for (sink in LogRegistry.sinks) {
                sink.d("NetworkMonitor", "awaitClose → cancel debounce + unregister", null)
            }
        }
        // 关流时取消 pending debounce 并注销回调.
        debounceJob?.cancel()
        // runCatching swallows any exception from unregistering, so closing the flow does not
        // throw out of awaitClose.
        if (registered) runCatching { cm.unregisterNetworkCallback(cb) }
    }
}.distinctUntilChanged().shareIn(scope, SharingStarted.WhileSubscribed(5000), replay = 1)
