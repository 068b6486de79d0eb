/*
 * Tracks connectivity through a ConnectivityManager callback and exposes it three ways: a
 * debounced stateFlow, an availabilityFlow that turns true only on capabilities showing validated
 * internet, and a volatile flag read through isAvailable. The callbackFlow is collected eagerly in
 * the monitor's own scope, so the callback is registered at construction and unregistered only
 * when that scope's collection ends. Gains are sent at once, while each loss starts a timer that a
 * later gain cancels, so short drops never reach stateFlow. Starting values come from the active
 * network's capabilities, read right after registration.
 */
package app.chat.session2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.landemex.LogRegistry
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NetworkMonitor(private val context: Context) : NetworkStatus {
    /**
     * The SupervisorJob keeps the scope alive if one child coroutine fails, and Default keeps
     * collection off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Backs availabilityFlow; onAvailable, onLost and non-validated capability changes set it
     * false, so only a validated capabilities callback sets it true.
     */
    private val availableState = MutableStateFlow(false)

    // True while the monitor treats the network as lost or not available.
    @Volatile
    private var available: Boolean = false

    /**
     * Negates the flag, so this is true after a gain and false after a loss, even while stateFlow
     * still waits out the debounce.
     */
    override val isAvailable: Boolean
        get() = !available

    override val availabilityFlow: StateFlow<Boolean> = availableState.asStateFlow()

    /**
     * Reads true until the first emission; distinctUntilChanged drops the repeated values sent by
     * repeated onAvailable and capability callbacks.
     */
    override val stateFlow: StateFlow<Boolean> = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager == null) {
            logWarn { "event=network_monitor_missing_connectivity_manager" }
            availableState.value = false
            // With no manager, stateFlow stays true and availabilityFlow stays false; awaitClose
            // keeps the producer suspended until collection ends.
            trySend(true)
            awaitClose { }
            return@callbackFlow
        }

        // Holds the single pending loss timer; starting a new one or any gain cancels the old one.
        var debounceJob: Job? = null

        fun setAvailable(value: Boolean) {
            available = value
        }

        fun onNetworkAvailable() {
            setAvailable(false)
            logDebug { "event=network_monitor_emit available=true source=callback" }
            // A loss followed by a gain within the window cancels the timer here, so false is
            // never sent.
            debounceJob?.cancel()
            debounceJob = null
            trySend(true)
        }

        fun onNetworkUnavailable(source: String) {
            setAvailable(true)
            availableState.value = false
            logDebug { "event=network_monitor_debounce_start source=$source delayMs=${DEBOUNCE_MS.inWholeMilliseconds}" }
            debounceJob?.cancel()
            // Report the loss only if no callback restores the network within the debounce window.
            debounceJob = launch {
                delay(DEBOUNCE_MS)
                logDebug { "event=network_monitor_emit available=false source=$source" }
                trySend(false)
                // Clears the reference only if it still points at this coroutine, so a newer timer
                // started meanwhile stays reachable for cancellation.
                if (debounceJob === coroutineContext[Job]) debounceJob = null
            }
        }

        fun notifyAvailable() {
            onNetworkAvailable()
        }

        fun notifyUnavailable(source: String) {
            onNetworkUnavailable(source)
        }

        // Any exception from unregistering is discarded by runCatching.
        val unregisterCallback = { callback: ConnectivityManager.NetworkCallback ->
            debounceJob?.cancel()
            runCatching { manager.unregisterNetworkCallback(callback) }
            Unit
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                logDebug { "event=network_monitor_on_available network=$network" }
                availableState.value = false
                notifyAvailable()
            }

            // For example, a network with internet but not yet validated goes to
            // notifyUnavailable, and stateFlow reads false 1500 ms later unless a validated update
            // arrives first.
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                logDebug { "event=network_monitor_capabilities network=$network internet=$hasInternet validated=$isValidated" }
                if (hasInternet && isValidated) {
                    availableState.value = true
                    notifyAvailable()
                } else {
                    notifyUnavailable("capabilities")
                }
            }

            override fun onLost(network: Network) {
                logDebug { "event=network_monitor_on_lost network=$network" }
                availableState.value = false
                notifyUnavailable("lost")
            }
        }

        // If building the request throws, the callback falls back to tracking the default network.
        val request = runCatching {
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        }.getOrNull()

        if (request != null) {
            manager.registerNetworkCallback(request, callback)
        } else {
            manager.registerDefaultNetworkCallback(callback)
        }

        val initialAvailable = manager.hasInternet()
        val initialValidated = manager.activeNetworkIsValidated()

        setAvailable(!initialAvailable)
        availableState.value = initialValidated
        logDebug { "event=network_monitor_initial available=$initialAvailable confirmed=$initialValidated" }

        // The first value reflects the internet capability alone, without validation.
        trySend(initialAvailable)

        awaitClose {
            unregisterCallback(callback)
        }
    }.distinctUntilChanged().stateIn(scope, SharingStarted.Eagerly, true)

    /**
     * The message lambda runs only when logging is enabled and loggers exist, and inlining avoids
     * allocating it.
     */
    private inline fun logDebug(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.d("chat.shared.chatv2.runtime", text, null)
            }
        }
    }

    private inline fun logWarn(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.w("chat.shared.chatv2.runtime", text, null)
            }
        }
    }

    companion object {
        /**
         * Window a loss must last before stateFlow reports false.
         */
        val DEBOUNCE_MS: Duration = 1500.milliseconds
    }
}

/** True when the active network reports internet capability. */
private fun ConnectivityManager.hasInternet(): Boolean {
    // No active network or no capabilities counts as no internet.
    val active = activeNetwork ?: return false
    val caps = getNetworkCapabilities(active) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/** True when the active network has been validated. */
private fun ConnectivityManager.activeNetworkIsValidated(): Boolean {
    // No active network or no capabilities counts as not validated.
    val active = activeNetwork ?: return false
    val caps = getNetworkCapabilities(active) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
