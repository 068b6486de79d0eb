package app.features

import android.widget.TextView
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.obj

/** The knowledge base opened from the profile: the user's files list and search finds one. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeScreenTest : SignedInScreens() {

    @Test
    fun listsAndSearchesTheUsersFiles() {
        server.store.objects["u/notes.txt"] = "Meeting notes".toByteArray()
        server.store.kind("upload")["file_1"] = obj("id" to "file_1", "name" to "notes.txt", "key" to "u/notes.txt", "owner_id" to userId)
        server.store.kind("resource")["res_1"] = obj(
            "id" to "res_1", "name" to "notes.txt", "source" to "knowledge", "type" to "file", "user_id" to userId,
            "file_id" to "file_1", "file_name" to "notes.txt", "file_type" to "txt", "file_size" to 13, "created" to 1L, "biz_updated" to 1L,
        )
        server.store.kind("resource")["res_2"] = obj(
            "id" to "res_2", "name" to "plan.pdf", "source" to "knowledge", "type" to "file", "user_id" to userId,
            "file_id" to "file_2", "file_name" to "plan.pdf", "file_type" to "pdf", "file_size" to 20, "created" to 1L, "biz_updated" to 1L,
        )
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        shows(knowledge, "notes.txt")
        shows(knowledge, "plan.pdf")
        click(view(knowledge, "knowledge_search_entry"))
        waitFor { runCatching { view(knowledge, "knowledge_search_input") }.isSuccess }
        (view(knowledge, "knowledge_search_input") as TextView).text = "notes"
        shows(view(knowledge, "knowledge_search_recycler_view"), "notes.txt")
        assertFalse("plan.pdf" in texts(view(knowledge, "knowledge_search_recycler_view")))
    }
}
