package app.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.altavik.feature.skill.ui.list.SkillsViewModel
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.obj
import server.str

/** The skills job: the user's list, a skill's page and its editing, the marketplace and its search, importing a file. */
@RunWith(RobolectricTestRunner::class)
class SkillScreensTest : SignedInScreens() {

    @Test
    fun listsOpensAndRenamesTheUsersSkill() {
        // The skill belongs to the signed-in user (owner_id is userId) and is marked added, which
        // is what puts it on the user's own /skills list.
        server.store.kind("skill")["skill_1"] = obj(
            "skill_id" to "skill_1", "skill_key" to "trip-planner", "name" to "Trip planner", "description" to "Plans trips",
            "is_added" to true, "add_type" to 2, "owner_id" to userId, "updated" to 1L,
        )
        val skills = open("/skills")
        shows(skills, "Trip planner")
        click(skills, "Trip planner")
        val detail = next()
        shows(detail, "Plans trips")
        // The Edit action is in the more button's popup, so it is found through menu() and not
        // through the detail screen's window.
        click(view(detail, "skill_my_detail_more"))
        click(menu(), "Edit")
        val edit = next()
        (view(edit, "skill_edit_name") as TextView).text = "Trip planner pro"
        click(view(edit, "skill_edit_btn_save"))
        // returnTo waits until the edit screen finishes and passes its result to the detail
        // screen, which then shows the new name.
        returnTo(detail, edit)
        shows(detail, "Trip planner pro")
        // The rename must reach the server store as well as the screen.
        assertEquals("Trip planner pro", server.store.kind("skill")["skill_1"].str("name"))
    }

    @Test
    fun aSkillDeletedFromTheListLeavesNoSkillOutOfTheNextPage() {
        // Each updated value is 100 - i, so Skill 1 (99) is the newest and Skill 21 (79) the
        // oldest, and the list runs Skill 1 to Skill 21.
        for (i in 1..21) server.store.kind("skill")["skill_$i"] = obj(
            "skill_id" to "skill_$i", "skill_key" to "skill-$i", "name" to "Skill $i", "description" to "",
            "is_added" to true, "add_type" to 2, "owner_id" to userId, "updated" to 100L - i,
        )
        val skills = open("/skills")
        shows(skills, "Skill 1")
        // ViewModelProvider on the shown activity returns the view model the screen already uses,
        // so these calls act on the visible list.
        val viewModel = ViewModelProvider(skills as ComponentActivity)[SkillsViewModel::class.java]
        // The first skill is deleted as its confirmed deletion does it.
        viewModel.deleteSkill(viewModel.uiState.value.items.first(), 0)
        // The first page held 20 skills, so one deletion leaves 19. The server then has 20 skills
        // left, and a next page asked from offset 20 would return nothing and lose Skill 21.
        waitFor { viewModel.uiState.value.items.size == 19 }
        viewModel.loadMoreIfNeeded()
        // loadMoreIfNeeded loads in the background, so the items are read only after isLoadingMore
        // clears.
        waitFor { !viewModel.uiState.value.isLoadingMore }
        assertEquals((2..21).map { "Skill $it" }, viewModel.uiState.value.items.map { it.name })
    }

    @Test
    fun findsAndAddsAPublicSkillFromTheMarketplace() {
        // The skill is public and official and is owned by another user id, so it shows in the
        // marketplace but is not yet on the user's list.
        server.store.kind("skill")["skill_2"] = obj(
            "skill_id" to "skill_2", "skill_key" to "weather", "name" to "Weather report", "description" to "Tells the weather",
            "is_public" to true, "is_official" to true, "owner_id" to 1L, "updated" to 1L,
        )
        val marketplace = open("/skill_marketplace")
        shows(marketplace, "Weather report")
        // The search screen opens from the view whose id name is tabs_tab_image.
        click(view(marketplace, "tabs_tab_image"))
        val search = next()
        (view(search, "skill_search_input") as TextView).text = "weath"
        shows(search, "Weather report")
        click(search, "Weather report")
        val official = next()
        shows(official, "Tells the weather")
        click(view(official, "official_detail_btn_add"))
        // The add is written on the server as a "skill_relation" entry keyed "<userId>:<skillId>".
        waitFor { server.store.kind("skill_relation").containsKey("$userId:skill_2") }
        // Opening /skills again shows the added skill in the user's own list.
        shows(open("/skills"), "Weather report")
    }

    @Test
    fun importsASkillFileAndShowsItsFiles() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "summarizer.zip")
        // The zip holds one folder with a SKILL.md whose front matter gives the name and
        // description, plus a script in a scripts subfolder.
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("summarizer/SKILL.md"))
            zip.write("---\nname: Summarizer\ndescription: Sums up a text\n---\nSum it up.\n".toByteArray())
            zip.putNextEntry(ZipEntry("summarizer/scripts/count.py"))
            zip.write("print(len(input()))\n".toByteArray())
        }
        val skills = open("/skills")
        click(view(skills, "skills_add"))
        click(menu(), "Import a skill file")
        val upload = next()
        // Tapping frame starts a system file picker, which is not an app activity, so only its
        // intent is taken.
        click(view(upload, "frame"))
        val picker = nextIntent()
        // The picker's answer is delivered by hand to the upload screen, with the zip's file Uri
        // as its data.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload screen then finishes, and its result goes back to the skills list, which
        // shows the imported skill by its front matter name.
        returnTo(skills, upload)
        shows(skills, "Summarizer")
        click(skills, "Summarizer")
        val detail = next()
        click(view(detail, "skill_my_detail_view_file_row"))
        val files = next()
        // The file view lists the folder, scripts, and the top-level SKILL.md.
        shows(files, "scripts")
        shows(files, "SKILL.md")
    }
}
