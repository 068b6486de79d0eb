/*
 * Runs scheduled jobs directly on server.store with runJob to create messages for the signed-in
 * user. It then opens the /message page and checks what the page lists and the read status the
 * server records. The second test watches rows as the list attaches them, because the unread badge
 * can only be read off a row's view, not from the store.
 */
package app.features

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageViewIds
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.obj
import server.long
import server.runJob

/** The message list: what the server tells the user (here a scheduled task's run) shows, and reading it marks it read. */
@RunWith(RobolectricTestRunner::class)
class MessageListScreenTest : SignedInScreens() {

    @Test
    fun showsTheUsersMessages() {
        // The job must be owned by userId for its run's message to reach this user.
        server.store.kind("scheduler")["job_1"] = obj("id" to "job_1", "owner_id" to userId, "name" to "Morning news", "prompt" to "Summarize the news")
        runJob(server.store, "job_1", "manual")
        val messages = open("/message")
        shows(messages, "Morning news")
        shows(messages, "Summarize the news")
        // Opening the list is enough to mark its one message read, with message_status set to 1.
        waitFor { server.store.kind("message").values.single().long("message_status") == 1L }
    }

    @Test
    fun aMessageArrivingAfterAllReadShowsUnread() {
        server.store.kind("scheduler")["job_1"] = obj("id" to "job_1", "owner_id" to userId, "name" to "Morning news", "prompt" to "Summarize the news")
        server.store.kind("scheduler")["job_2"] = obj("id" to "job_2", "owner_id" to userId, "name" to "Evening news", "prompt" to "Summarize the day")
        runJob(server.store, "job_1", "manual")
        val messages = open("/message")
        shows(messages, "Morning news")
        // A second run of the same job adds another message while the page is open.
        runJob(server.store, "job_1", "manual")
        click(view(messages, "menu_button"))
        // The menu button marks every message read. The check uses all rather than single because
        // two messages exist by now.
        waitFor { server.store.kind("message").values.all { it.long("message_status") == 1L } }
        runJob(server.store, "job_2", "manual")
        var shownUnread = false
        (view(messages, "list_view") as RecyclerView).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(row: View) {
                if (texts(row).any { "Evening news" in it } && row.findViewById<View>(MessageViewIds.badgeView)?.visibility == View.VISIBLE) shownUnread = true
            }
            override fun onChildViewDetachedFromWindow(row: View) {}
        })
        (view(messages, "refresh_layout") as SmartRefreshLayout).autoRefresh()
        waitFor { shownUnread }
    }
}
