/*
 * Drives the pages opened from a chat's tool cards. Each test builds a McpToolCard, opens its
 * page, and checks what reaches server.store. Most tests call openRoute with the card and take the
 * started page from next(). One builds the router call by hand with a session-scoped cache token,
 * and one opens the legacy list route, which passes the card on. Edits are typed into EditText
 * views found by resource name and a button is clicked. The test then waits for the page to
 * finish, or for a store kind to fill, before checking its fields and that owner_id equals the
 * signed-in userId.
 */
package app.features

import android.widget.EditText
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpPayloadCache
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEvent
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarInformation
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpDriveItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraft
import com.altavik.feature.project_detail.chatv2.mcp_legacy.openRoute
import com.therouter.TheRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Session
import server.arr
import server.long
import server.str

/**
 * The pages that a chat's MCP tool cards open (calendar, e-mail, drive), each opened as the card
 * opens it (openRoute with the card in the payload cache), their edits sent to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class McpLegacyScreensTest : SignedInScreens() {
    /**
     * The application context that openRoute and the router navigate from.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Shared by both calendar cards. Its eventId ev1 is the key the confirmed edit is stored under
     * in the calendar kind, which is why the lookup below reads ev1.
     */
    private fun calendarInformation() = ProjectDetailMcpCalendarInformation(
        action = "New event", summary = "Standup", timezone = "UTC", eventId = "ev1",
        startTime = "2030-03-04T09:00:00Z", endTime = "2030-03-04T09:30:00Z",
    )

    @Test
    fun aConfirmedCalendarEditReachesTheStandInAndShowsInTheList() {
        openRoute(app, McpToolCard.CalendarConfirm("gcalendar_create", "mcp", "cal1", "q1", "r1", "n1", "New event", "", "", "Calendar", "", "", calendarInformation()))
        val edit = next()
        (view(edit, "project_detail_mcp_calendar_edit_summary") as EditText).setText("Team standup")
        click(view(edit, "project_detail_mcp_calendar_edit_confirm"))
        // The page finishing marks the confirm as done; reading the store before that could find
        // no ev1 entry yet.
        waitFor { edit.isFinishing }
        val saved = server.store.kind("calendar")["ev1"]!!
        assertEquals("Team standup", saved.str("summary"))
        // owner_id must equal the signed-in user, so the edit went out under this session's
        // identity.
        assertEquals(userId, saved.long("owner_id"))

        // The event says Pending, yet the list below is expected to show Confirmed after the edit
        // above saved ev1.
        val event = ProjectDetailMcpCalendarEvent(title = "Team standup", start = "09:00", eventId = "ev1", status = "Pending")
        openRoute(app, McpToolCard.CalendarList("gcalendar_list", "mcp", "cal2", "q1", "r2", "n2", "My events", "", "", "Calendar", "", "", calendarInformation(), listOf(event)))
        val list = next()
        shows(list, "My events")
        shows(list, "Confirmed")
    }

    @Test
    fun theEmailListOpensAMessage() {
        val messages = listOf(
            ProjectDetailMcpEmail(messageId = "m1", subject = "Invoice", sender = "a@example.com", labelIds = listOf("CATEGORY_UPDATES")),
            ProjectDetailMcpEmail(messageId = "m2", subject = "Lunch", sender = "b@example.com"),
        )
        openRoute(app, McpToolCard.EmailSearch("gmail_search", "mcp", "mail1", "q1", "r1", "n1", "", "", "", "Mail", "", "", messages))
        val list = next()
        // Only the first message has the CATEGORY_UPDATES label, so the Updates tab counts one:
        // Updates(1).
        shows(list, "Updates(1)")
        click(list, "Updates(1)")
        // Picking that tab keeps only labelled messages, so Lunch, which has no labels, drops out.
        // The wait lets the filter apply before Invoice is clicked.
        waitFor { "Lunch" !in texts(list) }
        click(list, "Invoice")
        val detail = next()
        shows(detail, "a@example.com")
    }

    @Test
    fun aSentDraftReachesTheStandIn() {
        val draft = ProjectDetailMcpEmailDraft("c@example.com", "Plan", "See you at ten")
        openRoute(app, McpToolCard.EmailDraft("gmail_draft", "mcp", "draft1", "q1", "r1", "n1", "", "", "", "Mail", "", "", draft))
        val screen = next()
        (view(screen, "project_detail_mcp_email_draft_body") as EditText).setText("See you at eleven")
        click(view(screen, "project_detail_mcp_email_draft_send"))
        waitFor { screen.isFinishing }
        // single() also checks that exactly one message was sent.
        val mail = server.store.kind("outbox").values.single()
        // The draft's one address becomes a one-element to array.
        assertEquals(listOf("c@example.com"), mail.arr("to").map { it.str() })
        assertEquals("See you at eleven", mail.str("body"))
        assertEquals(userId, mail.long("owner_id"))
    }

    @Test
    fun aProjectDraftIsSavedOnTheStandInAndHandedBack() {
        val draft = ProjectDetailMcpEmailDraft("c@example.com", "Plan", "See you")
        val card = McpToolCard.EmailDraft("gmail_draft", "mcp", "draft2", "q1", "r1", "n1", "", "", "", "Mail", "", "", draft)
        // Stores session s1, owned by the user, so the save below has a known session to belong
        // to.
        server.store.sessions["s1"] = Session("s1", userId, "Trip plan", "ohmyagent", null)
        // As the project page opens a draft card of its feed, the card kept for its session.
        TheRouter.build("/project_detail/mcp/email/draft")
            .withString("payload_token", McpPayloadCache.instance.put(card, scope = McpPayloadCache.Scope("s1", "s1")))
            .withBoolean("code_native", true)
            .withString("session_id", "s1")
            .withString("project_id", "s1")
            .withString("turn_id", "t1")
            .navigation(app)
        val screen = next()
        (view(screen, "project_detail_mcp_email_draft_subject") as EditText).setText("Plan B")
        click(view(screen, "project_detail_mcp_email_draft_save"))
        // A project draft's save lands in the card_action kind, not the outbox, with the edited
        // fields nested under data.
        waitFor { server.store.kind("card_action").isNotEmpty() }
        val saved = server.store.kind("card_action").values.single()
        assertEquals("Plan B", saved.str("data", "subject"))
        assertEquals(userId, saved.long("owner_id"))
        // Waits for the page's toast, so back is pressed after the page has reported the save.
        waitFor { ShadowToast.getLatestToast() != null }
        click(view(screen, "project_detail_mcp_email_draft_back"))
        waitFor { screen.isFinishing }
        // The result intent hands the change back to the caller: result_action data_changed and
        // the new subject.
        val result = shadowOf(screen).resultIntent
        assertEquals("data_changed", result.getStringExtra("result_action"))
        assertEquals("Plan B", result.getStringExtra("result_subject"))
    }

    @Test
    fun theDriveListShowsItsFilesAndTheLegacyListForwards() {
        val items = listOf(ProjectDetailMcpDriveItem(name = "Budget.xlsx", size = 1536, path = "/My Drive/Budget.xlsx", webViewLink = "https://example.com/b"))
        val card = McpToolCard.Drive("gdrive_search", "mcp", "drive1", "q1", "r1", "n1", "", "", "", "Drive", "", "", items)
        // The legacy list only hands the card on to its own page.
        val relay = open("/project_detail/mcp_legacy/list") { withString("payload_token", McpPayloadCache.instance.put(card)) }
        // The relay page finishes as soon as it opens, and the page next() returns is the drive
        // page it started.
        assertTrue(relay.isFinishing)
        val drive = next()
        shows(drive, "Budget.xlsx")
        // The item's 1536 bytes show as 1536 / 1024 = 1.5KB.
        shows(drive, "1.5KB")
    }
}
