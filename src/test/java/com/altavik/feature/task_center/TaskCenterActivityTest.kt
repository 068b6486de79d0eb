/*
 * Checks that the task-center deep link is handled by TaskCenterRouteHandler. Handling it starts
 * TaskCenterActivity, and the started screen's content is a single FrameLayout. The Robolectric
 * application is used directly, without a signed-in app.
 */
package com.altavik.feature.task_center

import app.bridge.LinkSource
import app.core.DeeplinkHandleRequest
import app.core.DeeplinkLink
import app.deeplink.TaskCenterRouteHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The task-center link opens the task center, which shows its placeholder layout. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterActivityTest {
    @Test
    fun taskCenterLinkOpensTheTaskCenter() {
        val app = RuntimeEnvironment.getApplication()
        // A null parse result would fail here, through !!.
        val link = DeeplinkLink.parse("exampleapp://app.example/task_center")!!
        // handles must return true. It also starts the screen, and the test reads back that intent
        // from the shadow application.
        assertTrue(TaskCenterRouteHandler().handles(DeeplinkHandleRequest(app, link, LinkSource.PUSH_MESSAGE, null)))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TaskCenterActivity::class.java.name, intent.component!!.className)
        // The activity is built from that same intent.
        val screen = Robolectric.buildActivity(TaskCenterActivity::class.java, intent).setup().get()
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        // The placeholder layout (task_center.xml) is the screen's whole content.
        assertTrue(!screen.isFinishing && content.childCount == 1 && content.getChildAt(0) is android.widget.FrameLayout)
    }
}
