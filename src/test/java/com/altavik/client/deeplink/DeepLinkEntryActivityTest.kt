/*
 * Starts DeepLinkEntryActivity with a VIEW intent for a scheduled-tasks link inside a SignedInApp
 * harness and accepts the consent dialog. It then drains started activities until the
 * scheduled-tasks screen is requested.
 */
package com.altavik.client.deeplink

import android.content.Intent
import android.net.Uri
import app.start.SignedInApp
import com.altavik.feature.main.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A link opened from another app starts the app and, once it is up, opens the link's screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkEntryActivityTest {
    private val app = SignedInApp("13800000113")

    /**
     * The harness is closed after each test.
     */
    @After
    fun stop() = app.close()

    @Test
    fun outsideLinkOpensItsScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("altavik://app.example/scheduled_tasks"))
        Robolectric.buildActivity(DeepLinkEntryActivity::class.java, link).setup()
        app.next()
        app.click(app.dialog { "Agree" in app.texts(it) }, "Agree")
        var opened = false
        app.waitFor {
            // MainActivity intents are set up for real, since the link's screen is requested only
            // after them; waitFor repeats until ScheduledTasksActivity appears among the started
            // intents.
            generateSequence { shadowOf(app.app).nextStartedActivity }.forEach {
                when (it.component?.className) {
                    MainActivity::class.java.name -> Robolectric.buildActivity(MainActivity::class.java, it).setup()
                    "com.altavik.feature.scheduled_tasks.ScheduledTasksActivity" -> opened = true
                }
            }
            opened
        }
    }
}
