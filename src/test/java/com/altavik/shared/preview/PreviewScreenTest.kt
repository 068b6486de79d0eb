/*
 * Opens file previews through the router's KnowledgeMaterialGateway for a SignedInApp whose server
 * holds the file bytes, then checks the PreviewActivity that starts. The markdown test waits for
 * the rendered text. The website test finds the web view that loaded the file URL, reports the
 * page's start and finish to its client, and waits for the skeleton to hide. The app is closed
 * after each test.
 */
package com.altavik.shared.preview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.knowledge4.KnowledgeMaterialGateway
import app.preview.ViewIds
import app.start.SignedInApp
import com.cybetor.core.models.resource.ResourceInfo
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A file's preview, opened as the knowledge gateway opens it, shows the file's content. */
@RunWith(RobolectricTestRunner::class)
class PreviewScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own signed-in app, which
     * stop closes.
     */
    private val app = SignedInApp("13800000055")

    @After
    fun stop() = app.close()

    @Test
    fun aMarkdownFilesPreviewShowsItsContent() {
        // The store key notes/trip.md is what the /oss/files/ URL below serves.
        app.server.store.objects["notes/trip.md"] = "# Trip notes\n\nDay one: the lake and the old town.\n".toByteArray()
        val url = app.server.baseUrl + "/oss/files/notes/trip.md"
        val file = ResourceInfo(id = "res_1", name = "trip.md", fileName = "trip.md", fileType = "md", fileUrl = url)
        TheRouter.get(KnowledgeMaterialGateway::class.java)!!.openPreview(app.app, file)
        val preview = app.next()
        assertTrue(preview is PreviewActivity)
        // A timeout is swallowed here so the println below still logs what was shown before the
        // assertion fails.
        runCatching { app.waitFor { app.texts(preview).any { "Day one" in it } } }
        println("preview: " + app.texts(preview))
        assertTrue(app.texts(preview).any { "Day one: the lake" in it })
    }

    @Test
    fun aWebsitesPreviewHidesItsSkeletonOnceThePageHasLoaded() {
        app.server.store.objects["sites/trip.html"] = "<h1>Trip</h1>".toByteArray()
        val url = app.server.baseUrl + "/oss/files/sites/trip.html"
        val file = ResourceInfo(id = "res_2", name = "trip.html", fileName = "trip.html", fileType = "website", fileUrl = url)
        TheRouter.get(KnowledgeMaterialGateway::class.java)!!.openPreview(app.app, file)
        val preview = app.next() as PreviewActivity
        var web: WebView? = null
        // Keeps the first web view whose last loaded URL is the file URL; the wait ends once one
        // is found.
        app.waitFor { webViews(preview.window.decorView).firstOrNull { shadowOf(it).lastLoadedUrl == url }?.also { web = it } != null }
        // Robolectric's WebView loads nothing, so the page's start and finish are reported as a WebView reports them.
        shadowOf(web).webViewClient.onPageStarted(web!!, url, null)
        shadowOf(web).webViewClient.onPageFinished(web!!, url)
        // The skeleton is looked up by view id inside the fragment tagged preview.fragment.
        val skeleton = preview.supportFragmentManager.findFragmentByTag("preview.fragment")!!.requireView().findViewById<View>(ViewIds.skeleton)!!
        // Waited for rather than checked at once, so a hide posted after onPageFinished still
        // counts.
        app.waitFor { skeleton.visibility == View.GONE }
    }

    /**
     * Collects every WebView under view, depth-first, without searching inside a WebView.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
