/*
 * Checks, under Robolectric, that a goto deep link carrying a URL-encoded page is accepted by
 * GotoRouteHandler and starts WebActivity. It also checks that the activity's web views load
 * exactly that page. The intent the handler starts is caught from the application shadow and then
 * used to build a real activity.
 */
package com.altavik.feature.web

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.bridge.LinkSource
import app.core.DeeplinkHandleRequest
import app.core.DeeplinkLink
import app.deeplink.GotoRouteHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A goto link opens the web screen on its page, and the screen's web view loads that URL. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun gotoLinkOpensTheWebScreenOnItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val page = "https://app.example/help?x=1"
        // The page is URL-encoded so its own ? and = stay inside the page query value. The handler
        // is expected to decode it back to the exact string compared at the end.
        val link = DeeplinkLink.parse("exampleapp://app.example/goto?page=" + java.net.URLEncoder.encode(page, "UTF-8"))!!
        assertTrue(GotoRouteHandler().handles(DeeplinkHandleRequest(app, link, LinkSource.PUSH_MESSAGE, null)))
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // Walks the whole view tree from the decor view. Only web views whose shadow recorded a
        // loaded URL count, so the list equals [page] only when exactly one web view loaded it.
        val loaded = views(screen.window.decorView).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadedUrl }
        assertEquals(listOf(page), loaded)
    }

    /**
     * Returns root followed by all its descendants, depth-first. A view that is not a group
     * contributes just itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
