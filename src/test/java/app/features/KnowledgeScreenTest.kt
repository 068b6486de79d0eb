package app.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import server.obj

/** The knowledge base opened from the profile: the user's files list, search finds one, and a file downloads from its preview. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeScreenTest : SignedInScreens() {

    @Test
    fun listsSearchesAndDownloadsTheUsersFiles() {
        // As the knowledge base's save_material leaves an uploaded file.
        server.store.objects["u/notes.txt"] = "Meeting notes".toByteArray()
        server.store.objects["u/plan.pdf"] = "%PDF-1.4 plan".toByteArray()
        for ((id, name) in listOf("res_1" to "notes.txt", "res_2" to "plan.pdf")) {
            server.store.kind("resource")[id] = obj(
                "id" to id, "name" to name, "source" to "knowledge", "type" to "file", "user_id" to userId,
                "file_id" to "file_$id", "file_name" to name, "file_type" to name.substringAfter('.'), "file_size" to 13,
                "file_url" to "${server.baseUrl}/oss/files/u/$name", "created" to 1L, "biz_updated" to 1L,
            )
        }
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        shows(knowledge, "notes.txt")
        shows(knowledge, "plan.pdf")

        // The phone has room for the download.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        click(knowledge, "plan.pdf")
        val preview = next()
        click(view(preview, "play_icon"))
        waitFor { ShadowDialog.getLatestDialog() != null }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        shows(sheet, "plan.pdf")
        waitFor { "Cancel" !in texts(sheet) }
        val saved = File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "knowledge/plan.pdf")
        assertEquals("%PDF-1.4 plan", saved.readText())

        click(view(knowledge, "knowledge_search_entry"))
        waitFor { runCatching { view(knowledge, "knowledge_search_input") }.isSuccess }
        (view(knowledge, "knowledge_search_input") as TextView).text = "notes"
        shows(view(knowledge, "knowledge_search_recycler_view"), "notes.txt")
        assertFalse("plan.pdf" in texts(view(knowledge, "knowledge_search_recycler_view")))
    }

    @Test
    fun theUploadButtonUploadsAPickedFileIntoTheKnowledgeBase() {
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        click(view(knowledge, "knowledge_upload_button"))
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && "Files" in texts(it.window!!.decorView) } }
        click(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, "Files")
        // The system's document picker hands back one file.
        val file = File(knowledge.cacheDir, "packing.txt").apply { writeText("Boots, map") }
        shadowOf(knowledge).receiveResult(nextIntent(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shows(knowledge, "packing.txt")
        waitFor { server.store.kind("resource").values.any { it["name"].toString().contains("packing.txt") } }
        shows(knowledge, "packing.txt")
    }
}
