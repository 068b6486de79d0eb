/*
 * Checks that StateContainer remembers a state set before it has any views and applies it when
 * setStateViews hands them over. It then checks that switching to CONTENT hides all three views.
 */
package com.altavik.zallerio.view.list.state

import android.app.Application
import android.view.View
import app.pagestate.ListLoadState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateContainerTest {
    @Test
    fun stateSetBeforeTheViewsIsAppliedWhenTheyArrive() {
        val context = RuntimeEnvironment.getApplication()
        val container = StateContainer(context, null)
        container.setState(ListLoadState.ERROR)
        val views = List(3) { View(context) }
        container.setStateViews(views[0], views[1], views[2])
        // With ERROR pending, only the third view given to setStateViews becomes visible, and the
        // first two are GONE.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), views.map { it.visibility })
        container.setState(ListLoadState.CONTENT)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), views.map { it.visibility })
    }
}
