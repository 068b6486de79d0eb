package app.features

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
        server.store.kind("scheduler")["job_1"] = obj("id" to "job_1", "owner_id" to userId, "name" to "Morning news", "prompt" to "Summarize the news")
        runJob(server.store, "job_1", "manual")
        val messages = open("/message")
        shows(messages, "Morning news")
        shows(messages, "Summarize the news")
        waitFor { server.store.kind("message").values.single().long("message_status") == 1L }
    }
}
