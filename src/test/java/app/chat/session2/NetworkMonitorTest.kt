/*
 * Checks that NetworkMonitor reports the network as available once the active network has the
 * internet and validated capabilities, set through Robolectric's shadow ConnectivityManager.
 */
package app.chat.session2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the sessions read of the device's network before they connect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkMonitorTest {

    @Test
    fun isAvailableWhileTheActiveNetworkHasInternet() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are attached to the active network, the one the monitor is expected to
        // read.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)

        val monitor = NetworkMonitor(context)
        // Waits for the flow to emit true and fails after 5 seconds instead of hanging.
        // isAvailable is read only after that.
        runBlocking { withTimeout(5_000) { monitor.availabilityFlow.first { it } } }

        assertTrue(monitor.isAvailable)
    }
}
