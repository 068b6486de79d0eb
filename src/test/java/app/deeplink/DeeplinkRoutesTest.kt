/*
 * Drives the deep-link routes and ArtifactLinkParser with parsed links under Robolectric, reading
 * started activities from the application shadow. Route items are registered per test with
 * addRouteItem, so each route's path resolves to its activity class name. Links that lack their id
 * must return false and start nothing.
 */
package app.deeplink

import android.app.Application
import app.bridge.LinkSource
import app.core.DeeplinkHandleRequest
import app.core.DeeplinkLink
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Deep links open the screen their route names, with the extras that screen reads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeeplinkRoutesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Every test link comes in as a push message; parse!! fails the test if the URI does not
     * parse.
     */
    private fun request(uri: String) = DeeplinkHandleRequest(app, DeeplinkLink.parse(uri)!!, LinkSource.PUSH_MESSAGE, null)

    @Test
    fun scheduledTaskDetailOpensTheTaskItNames() {
        addRouteItem(RouteItem("/scheduled_task_detail", "com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity", "", ""))
        val route = ScheduledTaskDetailRoute()
        assertEquals("/scheduled_task_detail", route.path)
        // %20job-7%20 decodes to " job-7 ", and the extra must come out trimmed to "job-7".
        assertTrue(route.handles(request("exampleapp://app.example/scheduled_task_detail?job_id=%20job-7%20")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity", started.component!!.className)
        assertEquals("job-7", started.getStringExtra("job_id"))
    }

    @Test
    fun aLinkWithoutItsIdOpensNothing() {
        // %20 decodes to a single space, so the id is blank and the route declines the link.
        assertFalse(ScheduledTaskDetailRoute().handles(request("exampleapp://app.example/scheduled_task_detail?job_id=%20")))
        assertFalse(ProjectRoute().handles(request("exampleapp://app.example/project")))
        // No declined link may start an activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mainRouteLandsOnTheTabItNames() {
        addRouteItem(RouteItem("/main", "com.altavik.feature.main.MainActivity", "", ""))
        assertTrue(MainRoute().handles(request("exampleapp://app.example/main?tab=skills")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.altavik.feature.main.MainActivity", started.component!!.className)
        // The tab query value arrives as the landing_tab extra.
        assertEquals("skills", started.getStringExtra("landing_tab"))
    }

    @Test
    fun artifactLinkTakesTheQueryOverFileInfoAndNeedsAnId() {
        // file_info travels as URL-encoded JSON inside the query.
        val info = java.net.URLEncoder.encode("""{"file_id":"f-info","artifact_id":"a-info","file_name":"info.pdf"}""", "UTF-8")
        val req = ArtifactLinkParser.buildOpenRequest(
            DeeplinkLink.parse("exampleapp://app.example/artifact?file_id=f-q&file_info=$info&disable_download=1")!!,
        )!!
        // The query's f-q beats file_info's f-info, while artifact_id and file_name come from
        // file_info.
        assertEquals("f-q", req.ref.fileId)
        assertEquals("a-info", req.ref.artifactId)
        assertEquals("info.pdf", req.ref.fileName)
        // disable_download=1 turns the download entry off.
        assertTrue(req.restrictions.download is ArtifactDownloadEntryPolicy.Disabled)
        // A link carrying only file_name yields no request.
        assertNull(ArtifactLinkParser.buildOpenRequest(DeeplinkLink.parse("exampleapp://app.example/artifact?file_name=x.pdf")!!))
    }
}
