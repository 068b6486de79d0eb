/*
 * Reports whether the active network offers internet capability and runs over Wi-Fi, and pushes a
 * fresh reading to a listener when connectivity changes. The networkState getter asks
 * ConnectivityManager on every read. startMonitoring registers one inner adapter, and its
 * available, lost and capability events all re-read networkState from the owning monitor. The
 * networkCallback field guards against double registration, and stopMonitoring clears it, so each
 * start should be paired with a stop.
 */
package app.update2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class NetworkMonitor(private val context: Context) {
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val connectivityManager: ConnectivityManager?
        get() = context.getSystemService(ConnectivityManager::class.java)

    val networkState: UpdateNetworkState
        get() {
            // A missing service, no active network or no capabilities all give (false, false).
            val cm = connectivityManager ?: return UpdateNetworkState(false, false)
            val activeNetwork = cm.activeNetwork
            if (activeNetwork == null) return UpdateNetworkState(false, false)
            val capabilities = cm.getNetworkCapabilities(activeNetwork)
                ?: return UpdateNetworkState(false, false)
            val connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            return UpdateNetworkState(connected, wifi)
        }

    fun startMonitoring(onStateChanged: (UpdateNetworkState) -> Unit) {
        // A second start while a callback is held is ignored, and the new listener is dropped.
        if (networkCallback != null) return
        val cm = connectivityManager ?: return
        val callback = NetworkCallbackAdapter(onStateChanged, this)
        // The field is set before registering and reset below if registration throws, so a later
        // start can try again.
        networkCallback = callback
        val registered = runCatching {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            cm.registerNetworkCallback(request, callback)
        }.isSuccess
        if (!registered) networkCallback = null
    }

    fun stopMonitoring() {
        val cm = connectivityManager ?: return
        val callback = networkCallback ?: return
        // The field is cleared before unregistering, so a failed unregister still leaves the
        // monitor able to start again.
        networkCallback = null
        runCatching { cm.unregisterNetworkCallback(callback) }
    }

    private class NetworkCallbackAdapter(
        private val onStateChanged: (UpdateNetworkState) -> Unit,
        private val monitor: NetworkMonitor
    ) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onStateChanged(monitor.networkState)
        }

        /**
         * This reads the currently active network, not the lost one, so losing a secondary network
         * can report an unchanged state.
         */
        override fun onLost(network: Network) {
            onStateChanged(monitor.networkState)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            onStateChanged(monitor.networkState)
        }
    }
}
