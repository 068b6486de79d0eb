/*
 * Checks observeConnectivity, the flow that reports whether a validated network is up. The shadow
 * ConnectivityManager's default network is given internet and validated capabilities, every value
 * the flow emits is collected, and the network callback the flow registers is then driven by hand.
 * Losing one of two available networks must emit nothing, and losing the last one must emit false
 * once the flow's debounce has passed.
 */
package app.heartbeat

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The validated-connectivity flow the socket and heartbeat follow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkMonitorTest {

    @Test
    fun losingOneOfTwoValidatedNetworksStaysOnline() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // With both capabilities set, the network counts as validated.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The shadow's default network plays the cellular network, and a second network is made by
        // the shadow for wifi.
        val cellular = manager.activeNetwork!!
        val wifi = ShadowNetwork.newInstance(4242)
        shadowOf(manager).setNetworkCapabilities(cellular, capabilities)

        // A SupervisorJob on Dispatchers.Default runs the collector apart from runBlocking's
        // thread, and cancelling the scope at the end stops it.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val states = observeConnectivity(context, scope)
        val seen = CopyOnWriteArrayList<Boolean>()
        scope.launch { states.collect { seen.add(it) } }
        // Waiting for the first true makes sure the callback is registered before it is looked up.
        // single() also fails if more than one callback was registered.
        withTimeout(5_000) { states.first { it } }
        val callback = shadowOf(manager).networkCallbacks.single()

        // Wifi and cellular both come up and wifi goes, so cellular is still there and seen must
        // stay at its first true.
        callback.onAvailable(wifi)
        callback.onAvailable(cellular)
        callback.onLost(wifi)
        // The sleep gives a debounced emission time to arrive before the check.
        Thread.sleep(2_000)
        assertEquals(listOf(true), seen)

        // The last network going too is still reported after the debounce.
        shadowOf(manager).setDefaultNetworkActive(false)
        callback.onLost(cellular)
        Thread.sleep(2_000)
        assertEquals(listOf(true, false), seen)
        // Cancelling stops the collector, which otherwise would keep running after the test.
        scope.cancel()
    }
}
