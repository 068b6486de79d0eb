/*
 * Puts an EmailSearch card into McpPayloadCache.instance and passes the returned token and an item
 * index to ProjectDetailMcpEmailDetailActivity. The activity reads the card back by that token and
 * shows the chosen message's subject, sender and date. After the activity is destroyed, the same
 * token must no longer find anything in the cache.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.fenvetra.tiangong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The e-mail detail page that the e-mail list opens: the card comes from the payload cache by token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectDetailMcpEmailDetailActivityTest {
    /**
     * Two messages; only the second has a date, so that the date view has a value to show.
     */
    private val card = McpToolCard.EmailSearch(
        toolName = "gmail_search", toolTypeRaw = "mcp", cardId = "c1", questionId = "q1", requestId = "r1",
        nodeKey = "n1", action = "", param = "", brief = "", displayName = "Mail", rawArgs = "", rawResult = "",
        messages = listOf(
            ProjectDetailMcpEmail(messageId = "m1", subject = "First", sender = "a@example.com"),
            ProjectDetailMcpEmail(messageId = "m2", subject = "Second", sender = "b@example.com", date = "Mon"),
        ),
    )

    @Test
    fun showsTheChosenMessageAndReleasesItsTokenOnClose() {
        val context = RuntimeEnvironment.getApplication()
        // put returns the token that the activity receives as payload_token.
        val token = McpPayloadCache.instance.put(card)
        val intent = Intent(context, ProjectDetailMcpEmailDetailActivity::class.java)
            .putExtra("payload_token", token)
            .putExtra("item_index", 1)
        val controller = Robolectric.buildActivity(ProjectDetailMcpEmailDetailActivity::class.java, intent).setup()
        val activity = controller.get()

        // !! fails the test if the layout has no such view.
        assertEquals("Second", activity.findViewById<TextView>(R.id.project_detail_mcp_email_detail_subject)!!.text.toString())
        assertEquals("b@example.com", activity.findViewById<TextView>(R.id.project_detail_mcp_email_detail_sender)!!.text.toString())
        assertEquals("Mon", activity.findViewById<TextView>(R.id.project_detail_mcp_email_detail_date)!!.text.toString())

        // Runs the activity through pause, stop and destroy before checking the cache.
        controller.pause().stop().destroy()
        // get returns null for the token once the activity has released it.
        assertNull(McpPayloadCache.instance.get(token))
    }
}
