/*
 * Checks that FlavorSdkBootstrap.initialize drives an AppLifecycleListener through attach,
 * configure, init, ready and stop, in that order. The listener is placed on the router's generated
 * ServiceProvider__TheRouter__0TestLifecycle. The bootstrap's static initialized AtomicBoolean is
 * set back to false by reflection before the run and again in tearDown. That flag is process-wide,
 * so without the reset, state would carry over from one test to the next.
 */
package app.startup2

import a.ServiceProvider__TheRouter__0TestLifecycle
import android.app.Application
import app.lifecycle.AppLifecycleListener
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlavorSdkBootstrapTest {
    private fun resetBootstrap() {
        val flag = FlavorSdkBootstrap::class.java.getDeclaredField("initialized")
        flag.isAccessible = true
        (flag.get(null) as AtomicBoolean).set(false)
    }

    @After
    fun tearDown() {
        // Clearing the static listener stops later tests from recording into this test's calls
        // list.
        ServiceProvider__TheRouter__0TestLifecycle.listener = null
        resetBootstrap()
    }

    @Test
    fun hooksRunInStartupOrder() {
        val calls = mutableListOf<String>()
        ServiceProvider__TheRouter__0TestLifecycle.listener = object : AppLifecycleListener {
            override fun onAppAttach(application: Application) { calls += "attach" }
            override fun onAppConfigure(application: Application) { calls += "configure" }
            override fun onAppInit(application: Application) { calls += "init" }
            override fun onAppReady(application: Application) { calls += "ready" }
            override fun onAppStop(application: Application) { calls += "stop" }
        }
        resetBootstrap()
        MMKV.initialize(RuntimeEnvironment.getApplication())
        FlavorSdkBootstrap.initialize(RuntimeEnvironment.getApplication())
        // The single expected list checks both that every hook is called and that each one is
        // called exactly once.
        assertEquals(listOf("attach", "configure", "init", "ready", "stop"), calls)
    }
}
