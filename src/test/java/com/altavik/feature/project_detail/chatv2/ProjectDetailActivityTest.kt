/*
 * Builds ProjectDetailActivity either directly with Robolectric or through the
 * ProjectDetailLauncher found via TheRouter, on top of the SignedInScreens helpers. Chat data is
 * seeded as a Session with MessageRow entries in the server store. Each test then drives the UI by
 * walking the view tree, and it idles the main looper so that the view model's collectors and the
 * server replies reach the screen. The report test shows the report sheet, submits it, and pauses
 * and stops the activity before polling for both the stored report and the removal of the sheet.
 */
package com.altavik.feature.project_detail.chatv2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.features.SignedInScreens
import app.navigation.ProjectDetailLauncher
import app.ui.binding8.EditFormBinding
import app.ui.binding8.ProfileBinding
import com.altavik.feature.project_detail.chatv2.report.BaseArtifactReportBottomSheetFragment
import com.altavik.feature.project_detail.chatv2.report.ChatV2ReportBottomSheetFragment
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.therouter.TheRouter
import java.time.Duration
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.MessageRow
import server.Session
import server.obj

/** The chat v2 project page runs its view model's collectors while it is started. */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailActivityTest : SignedInScreens() {
    @Test
    fun theViewModelsStateReachesTheTopBar() {
        // Only project_name is passed, so nothing else sets the top bar's subtitle.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity::class.java)
            .putExtra("project_name", "Trip plan")
        // setup() takes the activity through create, start and resume, so its collectors are
        // running.
        val activity = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup().get()
        // Runs the work posted to the main looper so that the state gets to the top bar before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Trip plan", ProfileBinding.bind(activity.binding.projectDetailTopBar).subtitleText.text.toString())
    }

    /** A session with one stored turn, opened as the projects list opens a chat v2 project. */
    private fun openStoredTurn(): ProjectDetailActivity {
        val s = Session("s-v2", userId, "Trip plan", "ohmyagent", null)
        s.rows += MessageRow("q1-user", s.id, "user", "user", "q1", "r1", JsonPrimitive("Plan a trip"), 1, "2026-12-16T10:00:00Z")
        s.rows += MessageRow("c1", s.id, "assistant", "assistant", "q1", "r1", JsonPrimitive("Go to the coast."), 2, "2026-12-16T10:00:01Z")
        s.rows += MessageRow("f1", s.id, "assistant", "finish", "q1", "r1", obj("turnId" to "q1", "status" to "completed"), 3, "2026-12-16T10:00:02Z")
        server.store.sessions[s.id] = s
        // As the projects list opens a chat v2 project.
        val args = ChatV2ProjectDetailArgs(sessionId = s.id, projectId = s.id, source = ChatV2ProjectSource.Project.routeName, projectName = s.title, projectVersion = "v2")
        // !! fails the test if no launcher is registered with TheRouter.
        TheRouter.get(ProjectDetailLauncher::class.java)!!
            .launchFromRequest(RuntimeEnvironment.getApplication(), ProjectDetailOpenRequest(ProjectDetailVersion.CHAT_V2, args))
        // next() takes the activity that the launcher started.
        val page = next()
        shows(page, "Plan a trip")
        shows(page, "Go to the coast.")
        return page as ProjectDetailActivity
    }

    @Test
    fun aSessionShowsItsStoredTurnAndASendGetsTheReply() {
        val page = openStoredTurn()
        // The user types a question of their own and sends it.
        val input = page.binding.inputView
        // A depth-first search for the first EditText inside the input view.
        fun find(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(input)!!.setText("Two quiet days in Lisbon")
        var send: View? = null
        // Finds views whose content description is "Send" and keeps polling until exactly one of
        // them is enabled; the text set above is what enables it.
        waitFor { send = ArrayList<View>().also { input.findViewsWithText(it, "Send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.singleOrNull { it.isEnabled }; send != null }
        click(send!!)
        // The user scrolls down the list to the reply.
        val list = page.binding.messageList
        val reply = "You wrote: \"Two quiet days in Lisbon\""
        // The list recycles its rows, so each position is scrolled to and the looper idled before
        // its texts are read; any stops at the first position whose text holds the reply.
        waitFor {
            (0 until list.adapter!!.itemCount).any { p ->
                list.scrollToPosition(p)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                texts(page).any { reply in it }
            }
        }
    }

    @Test
    fun aLongPressOnTheReplyOpensItsMenu() {
        val page = openStoredTurn()
        // Finds the TextView whose text equals the stored answer.
        fun find(view: View): View? = view.takeIf { it is TextView && it.text.toString() == "Go to the coast." }
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Walks from that text view up through its parents to the first view with a long-click
        // listener, since the listener may sit on a containing row.
        generateSequence(find(page.binding.messageList)) { it.parent as? View }.first { it.hasOnLongClickListeners() }.performLongClick()
        // The menu's entries must be exactly these, in this order.
        assertEquals(listOf("Copy", "Select text", "Report"), texts(menu()))
    }

    @Test
    fun aReportAnsweredAfterTheUserLeftTheAppClosesItsSheet() {
        // No extras are passed; only the activity's fragment manager is needed.
        val page = Robolectric.buildActivity(ProjectDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity::class.java)).setup()
        val fragments = page.get().supportFragmentManager
        // Shows the report sheet for session s1, question q1 and request r1 with the answer text.
        ChatV2ReportBottomSheetFragment.show(fragments, "s1", "q1", "r1", "Go to the coast.")
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found by its tag and bound to read its input field and submit view.
        val form = EditFormBinding.bind(fragments.findFragmentByTag(BaseArtifactReportBottomSheetFragment.TAG_REPORT_SHEET)!!.requireView())
        form.inputField.setText("Spam")
        // Clicking progressLayout submits the report typed above.
        click(form.progressLayout)
        // The user leaves the app before the report's answer arrives.
        page.pause().stop()
        // Both must hold: the server stored a report, and the sheet's tag no longer finds a
        // fragment.
        waitFor { server.store.kind("report").isNotEmpty() && fragments.findFragmentByTag(BaseArtifactReportBottomSheetFragment.TAG_REPORT_SHEET) == null }
    }
}
