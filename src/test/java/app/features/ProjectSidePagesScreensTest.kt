/*
 * Opens three kinds of pages beside the project chat and checks what they show. An older project
 * goes through ProjectDetailLauncher with the CHAT_V1 version and is checked by the URL its
 * WebView last loaded. webViewOf finds that WebView by walking the view tree. An outline page is
 * opened by route, with its payload both cached and sent as JSON, and must show sections read from
 * the markdown file its entry points at. Shared sessions are put into server.store with two
 * message rows and a share record, then opened by share token.
 */
package app.features

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.result.SdkApi
import chat.pptoutline.ChatV2PptOutlineDetailEntry
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.PayloadJsonMapper
import com.altavik.feature.project_detail.chatv2.outline.PayloadCache
import app.navigation.ProjectDetailLauncher
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.therouter.TheRouter
import org.junit.Assert.assertTrue
import kotlinx.serialization.json.JsonPrimitive
import server.MessageRow
import server.Session
import server.obj
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The project pages beside the chat: an older project's web page (ChatV1 compat) opened as the
 * project list opens one, a presentation outline's sections fetched from where its card points, and
 * a shared session's feed.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectSidePagesScreensTest : SignedInScreens() {

    /**
     * Depth-first search. Returns the view itself if it is a WebView, otherwise the first WebView
     * found among its children in order, or null if there is none.
     */
    private fun webViewOf(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewOf(g.getChildAt(it)) } }

    @Test
    fun anOlderProjectOpensItsWebPage() {
        // As the project list opens an older (creation) project: chat flow "legacy", no session.
        val args = ChatV2ProjectDetailArgs(
            sessionId = "", projectId = "p42", source = ChatV2ProjectSource.Project.routeName, projectName = "Old plan", chatFlow = "legacy",
        )
        TheRouter.get(ProjectDetailLauncher::class.java)!!
            .launchFromRequest(RuntimeEnvironment.getApplication(), ProjectDetailOpenRequest(ProjectDetailVersion.CHAT_V1, args))
        val page = next()
        shows(page, "Old plan")
        val url = shadowOf(webViewOf(page.window.decorView)!!).lastLoadedUrl
        // The url doubles as the assertion message, so a failure prints what was loaded.
        assertTrue(url, "/project/p42?is_app=true" in url)
        // The page URL must carry the token that SdkApi holds, appended as token=.
        assertTrue(url, "token=" + TheRouter.get(SdkApi::class.java)!!.token in url)
    }

    @Test
    fun anOutlineShowsTheSectionsFetchedFromItsFile() {
        // Two sections, each a numbered ## heading followed by a Notes line. The page is expected
        // to show the heading text without its number, and the notes text.
        server.store.objects["outline/plan.md"] = "# Plan\n## 1. Why now\nNotes: The market grew.\n## 2. Next steps\nNotes: Hire two people.\n".toByteArray()
        val model = ChatV2ArtifactRenderModel(ArtifactKind.Ppt, "l1", "r1", ArtifactStatus.Finalized, title = "Plan")
        val payload = ChatV2PptOutlineDetailPayload(
            sessionId = "s1", officeId = null, questionId = "q1", requestId = "r1", nodeKey = "n1", outlineId = "o1", model = model,
            entry = ChatV2PptOutlineDetailEntry(server.baseUrl + "/oss/files/outline/plan.md", null, null),
        )
        // As the project page opens an outline card.
        TheRouter.build("/project_detail/ppt_outline_detail")
            .withString("session_id", payload.sessionId)
            .withString("payload_token", PayloadCache.getDefault().store(payload))
            .withString("payload_json", PayloadJsonMapper.toJson(payload))
            .navigation(RuntimeEnvironment.getApplication())
        val outline = next()
        shows(outline, "Why now")
        shows(outline, "Hire two people.")
    }

    /** A session of [backend] with one question and its answer, shared under [token]. */
    private fun share(token: String, backend: String) {
        val s = Session("s-$token", userId, "Trip plan", backend, null)
        // The question and answer share question q1 and request r1, and their sequence numbers 1
        // and 2 put the question first.
        s.rows += MessageRow("q1-user", s.id, "user", "user", "q1", "r1", JsonPrimitive("Plan a trip"), 1, "2026-12-16T10:00:00Z")
        s.rows += MessageRow("c1", s.id, "assistant", "assistant", "q1", "r1", JsonPrimitive("Go to the coast."), 2, "2026-12-16T10:00:01Z")
        server.store.sessions[s.id] = s
        // The share record maps the token to the session and is marked enabled.
        server.store.kind("share")[token] = obj("session_id" to s.id, "share_token" to token, "enabled" to true)
    }

    @Test
    fun aSharedChatShowsItsFeed() {
        share("tok1", "ohmyagent")
        val feed = open("/project_detail/shared_feed_debug") { withString("share_token", "tok1") }
        shows(feed, "Trip plan")
        shows(feed, "Go to the coast.")
        shows(feed, "Plan a trip")
    }

    @Test
    fun aSharedCodeNativeSessionOpensInItsOwnPage() {
        share("tok2", "code-native")
        val feed = open("/project_detail/shared_feed_debug") { withString("share_token", "tok2") }
        val page = next()
        // For a code-native session, the shared feed page finishes and starts the session's own
        // page, which then shows both messages.
        assertTrue(feed.isFinishing)
        shows(page, "Plan a trip")
        shows(page, "Go to the coast.")
    }
}
