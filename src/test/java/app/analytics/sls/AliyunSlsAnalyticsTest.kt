/*
 * Runs SplashActivity under Robolectric, waits for the privacy dialog's agree button, and checks
 * that nothing is in LogProducerClient.ADDED. It then clicks agree and polls until an entry whose
 * content has event "start_app" shows up.
 */
package app.analytics.sls

import android.content.Intent
import android.os.Looper
import android.view.View
import app.di.IdResources
import com.aliyun.sls.android.producer.LogProducerClient
import com.altavik.feature.splash.SplashActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app's start event, tracked before the privacy agreement, reaches the SLS log once the user agrees and the sinks start. */
@RunWith(RobolectricTestRunner::class)
class AliyunSlsAnalyticsTest {
    @Test
    fun startEventReachesTheLogAfterAgreement() {
        // An explicit MAIN intent starts the splash screen as a launcher start would.
        val launcher = Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(IdResources.btnAgree) != null }
        // Before agreeing, the recorded log list must be empty: the start event is held back.
        assertTrue(LogProducerClient.ADDED.isEmpty())
        ShadowDialog.getLatestDialog().findViewById<View>(IdResources.btnAgree)!!.performClick()
        waitFor { LogProducerClient.ADDED.any { it.content["event"] == "start_app" } }
    }

    /**
     * Polls for up to 10 s of real time and fails with "timed out" after that. Each round advances
     * the main looper by 100 ms so posted and delayed main-thread work runs, then sleeps 20 ms so
     * background threads can progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
