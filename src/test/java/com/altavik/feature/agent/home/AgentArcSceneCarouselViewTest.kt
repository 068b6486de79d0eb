/*
 * Puts the agent home's scene carousel in an activity 1080 pixels wide. It then checks that a
 * guide list swapped for an empty one, while a move to another guide is still pending, leaves no
 * child views once the main looper has run its queued work.
 */
package com.altavik.feature.agent.home

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import app.agent.home.AgentSceneGuideUiModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgentArcSceneCarouselViewTest {
    @Test
    fun guidesEmptiedWhileScrollingLeaveAnEmptyCarousel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = AgentArcSceneCarouselView(activity)
        activity.setContentView(carousel, ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Builds three guides with ids 0 to 2. Each has distinct strings and its own image URL.
        val guides = (0..2).map { AgentSceneGuideUiModel(it, "s$it", "k$it", "t$it", "Guide $it", "", "https://img.example/$it.png") }
        carousel.setGuides(guides, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // Selecting index 2 asks for a move away from guide 0, and the empty list arrives before
        // the looper runs that move. The second of idle time lets delayed work finish before the
        // child count is read.
        carousel.setGuides(guides, 2)
        carousel.setGuides(emptyList(), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(0, carousel.childCount)
    }
}
