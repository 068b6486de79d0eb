/*
 * Drives the knowledge-base screen as a signed-in user, seeding resources and stored file bytes on
 * the server before opening the screen. Views are found by id name or shown text, and waitFor
 * polls until the async work lands. The tests cover listing, search, download from preview, upload
 * and new folder inside a folder, and select-all.
 */
package app.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import server.obj
import server.str

/**
 * The knowledge base opened from the profile: the user's files list, search finds one, and a file downloads from its
 * preview; in a folder, the app bar's add button uploads a file into it and makes a new folder there.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeScreenTest : SignedInScreens() {

    @Test
    fun listsSearchesAndDownloadsTheUsersFiles() {
        // As the knowledge base's save_material leaves an uploaded file.
        server.store.objects["u/notes.txt"] = "Meeting notes".toByteArray()
        server.store.objects["u/plan.pdf"] = "%PDF-1.4 plan".toByteArray()
        // Both texts, "Meeting notes" and "%PDF-1.4 plan", are 13 bytes, which matches the
        // file_size of 13.
        for ((id, name) in listOf("res_1" to "notes.txt", "res_2" to "plan.pdf")) {
            // file_url points at the key u/name in the server's object store, so the download
            // reads these bytes. file_type is the text after the dot, so plan.pdf gives pdf.
            server.store.kind("resource")[id] = obj(
                "id" to id, "name" to name, "source" to "knowledge", "type" to "file", "user_id" to userId,
                "file_id" to "file_$id", "file_name" to name, "file_type" to name.substringAfter('.'), "file_size" to 13,
                "file_url" to "${server.baseUrl}/oss/files/u/$name", "created" to 1L, "biz_updated" to 1L,
            )
        }
        // The screen is opened as if from the profile, with an empty from.
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        shows(knowledge, "notes.txt")
        shows(knowledge, "plan.pdf")

        // The phone has room for the download.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        click(knowledge, "plan.pdf")
        val preview = next()
        click(view(preview, "play_icon"))
        // Tapping the preview's play icon opens a sheet naming the file.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        shows(sheet, "plan.pdf")
        // The sheet's Cancel disappearing is taken as the download having finished.
        waitFor { "Cancel" !in texts(sheet) }
        // The file is saved under knowledge/ in the app's external Downloads folder.
        val saved = File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "knowledge/plan.pdf")
        assertEquals("%PDF-1.4 plan", saved.readText())

        click(view(knowledge, "knowledge_search_entry"))
        waitFor { runCatching { view(knowledge, "knowledge_search_input") }.isSuccess }
        (view(knowledge, "knowledge_search_input") as TextView).text = "notes"
        shows(view(knowledge, "knowledge_search_recycler_view"), "notes.txt")
        // A search for "notes" must drop plan.pdf from the results.
        assertFalse("plan.pdf" in texts(view(knowledge, "knowledge_search_recycler_view")))
    }

    @Test
    fun aFolderTakesAnUploadAndANewFolderFromTheAddButton() {
        server.store.kind("resource")["folder_1"] = obj("id" to "folder_1", "name" to "Bakery docs", "source" to "knowledge", "type" to "folder", "user_id" to userId, "created" to 1L, "biz_updated" to 1L)
        // parent_folder_id puts rye.txt inside the folder, so it shows only after the folder is
        // opened.
        server.store.kind("resource")["res_1"] = obj(
            "id" to "res_1", "name" to "rye.txt", "source" to "knowledge", "type" to "file", "user_id" to userId,
            "file_id" to "file_res_1", "file_type" to "txt", "parent_folder_id" to "folder_1", "created" to 1L, "biz_updated" to 1L,
        )
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        shows(knowledge, "Bakery docs")
        click(knowledge, "Bakery docs")
        shows(knowledge, "rye.txt")

        click(view(knowledge, "knowledge_header_add_container"))
        click(menu(), "Upload")
        // The add menu's Upload opens a sheet, and its Files entry launches the picker.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && "Files" in texts(it.window!!.decorView) } }
        click(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, "Files")
        // The system's document picker hands back one file.
        val file = File(knowledge.cacheDir, "flour-order.txt").apply { writeText("Rye 20 kg, spelt 5 kg") }
        shadowOf(knowledge).receiveResult(nextIntent(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The name goes without its extension, which goes as the type.
        waitFor { server.store.kind("resource").values.any { it.str("name") == "flour-order" && it.str("file_type") == "txt" && it.str("parent_folder_id") == "folder_1" } }
        shows(view(knowledge, "knowledge_list_recycler_view"), "flour-order.txt")
        // The finished upload's row shows its date and size, not an analysis that never ends.
        shows(view(knowledge, "knowledge_list_recycler_view"), "Just now · 21B")
        assertFalse("Analysing" in texts(view(knowledge, "knowledge_list_recycler_view")))
        // The folder's existing file stays listed beside the new upload.
        assertTrue("rye.txt" in texts(view(knowledge, "knowledge_list_recycler_view")))

        click(view(knowledge, "knowledge_header_add_container"))
        click(menu(), "New folder")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        (view(sheet, "knowledge_input_edit") as TextView).text = "Proofing"
        click(view(sheet, "knowledge_input_confirm"))
        shows(view(knowledge, "knowledge_list_recycler_view"), "Proofing")
        // The new folder is stored as type folder under folder_1.
        assertTrue(server.store.kind("resource").values.any { it.str("name") == "Proofing" && it.str("type") == "folder" && it.str("parent_folder_id") == "folder_1" })
    }

    @Test
    fun selectAllSelectsEveryFileShown() {
        // Two files at the root of the knowledge base.
        for (id in listOf("res_1", "res_2")) server.store.kind("resource")[id] = obj(
            "id" to id, "name" to "$id.txt", "source" to "knowledge", "type" to "file", "user_id" to userId,
            "file_id" to "file_$id", "file_type" to "txt", "created" to 1L, "biz_updated" to 1L,
        )
        val knowledge = open("/knowledge_base") { withString("from", "").withString("entry_from", "my_profile") }
        shows(knowledge, "res_2.txt")
        click(view(knowledge, "knowledge_item_radio"))
        // One radio tap selects one file.
        shows(knowledge, "1 files selected")
        click(view(knowledge, "knowledge_header_add_container"))
        // In selection mode, the header's add container selects all shown files, giving two.
        shows(knowledge, "2 files selected")
    }
}
