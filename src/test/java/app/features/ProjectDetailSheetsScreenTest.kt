/*
 * Opens code-native project pages through ProjectDetailLauncher, with sessions put directly into
 * server.store, and then works their bottom sheets. openProject stores the session and launches it
 * in resume mode. sheet waits for a dialog to show and returns the decor view of the last one
 * showing, which the tests then search and click. Works come from the artifact kind and sources
 * from the session's fileRefs. A pick is checked by the class and text of the page it starts. The
 * last test drives the skill repeat sheet directly through the activity's action methods.
 */
package app.features

import android.app.Activity
import android.view.View
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.navigation.ProjectDetailLauncher
import app.timeline.ArtifactLifecycle
import app.timeline.ProjectDetailItem
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity
import com.altavik.feature.project_detail.code_native.ProjectDetailAction
import com.altavik.shared.artifact.ArtifactFamilyActivity
import com.altavik.shared.preview.PreviewActivity
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.therouter.TheRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import project.skill.ProjectDetailArtifactSkillCardUiState
import server.Session
import server.fileRef
import server.obj

/**
 * The code-native project screen's sheets, opened as the user opens them: the works sheet from the
 * top bar's button, the sources sheet from the "more" menu. Each lists what the stand-in holds for
 * the session, and a pick opens it; a source's own menu quotes it into the input.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailSheetsScreenTest : SignedInScreens() {

    /** A session at the stand-in, opened as the project list opens a code-native one: resumed. */
    private fun openProject(session: Session): Activity {
        // The launcher is given only ids, so the session must be in the store before the page
        // loads it.
        server.store.sessions[session.id] = session
        // The session id is used as both the session id and the project id.
        val args = ChatV2ProjectDetailArgs(
            sessionId = session.id, projectId = session.id, source = ChatV2ProjectSource.Project.routeName,
            projectName = session.title, isFavorite = false, isNewProject = false,
        )
        TheRouter.get(ProjectDetailLauncher::class.java)!!.launchFromRequest(
            RuntimeEnvironment.getApplication(),
            ProjectDetailOpenRequest(ProjectDetailVersion.CODE_NATIVE, args, landeMexThreadMode = ProjectDetailLandeMexThreadMode.RESUME),
        )
        return next()
    }

    /** The sheet shown last, once there is one. */
    private fun sheet(): View {
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } }
        // The shown dialogs include closed ones, so the last one still showing is taken, which is
        // the sheet opened most recently.
        return ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
    }

    @Test
    fun theWorksButtonListsTheSessionsWorksAndOpensOne() {
        val session = Session(server.store.newId("sess"), userId, "Trip plan", "code-native", null)
        // The markdown that the artifact's file_url points at; the opened work is checked for its
        // body line.
        server.store.objects["works/report.md"] = "# Trip report\n\nDay one: the coast road.".toByteArray()
        val version = server.store.newId("ver")
        // One version record of an artifact, keyed by a new version id. Its session_id ties it to
        // this session, and its title Trip report is the text the sheet lists.
        server.store.kind("artifact")[version] = obj(
            "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to session.id, "version" to 1, "file_type" to "md",
            "name" to "report.md", "title" to "Trip report", "file_url" to listOf("${server.baseUrl}/oss/files/works/report.md"),
            "created_at" to System.currentTimeMillis(),
        )
        val page = openProject(session)
        click(view(page, "profile_image_frame"))
        val sheet = sheet()
        shows(sheet, "My works")
        shows(sheet, "Trip report")
        click(sheet, "Trip report")
        val opened = next()
        // A work opens in ArtifactFamilyActivity.
        assertEquals(ArtifactFamilyActivity::class.java, opened.javaClass)
        shows(opened, "Day one: the coast road.")
    }

    /** A session holding the file notes.txt, opened, with its sources sheet opened from the "more" menu. */
    private fun openSources(): Pair<Activity, View> {
        val session = Session(server.store.newId("sess"), userId, "Trip plan", "code-native", null)
        server.store.objects["up/notes.txt"] = "Pack light.".toByteArray()
        // The file as the home input's upload leaves it (named without its extension), and the stand-in's ref to it.
        server.store.kind("upload")["f1"] = obj("id" to "f1", "name" to "notes", "file_type" to "txt", "key" to "up/notes.txt", "size" to 2048)
        // Links upload f1 to the session, so the sources sheet has a file to list.
        session.fileRefs += fileRef(server.store, "f1", server.baseUrl)
        val page = openProject(session)
        click(view(page, "profile_badge"))
        click(menu(), "Sources")
        return page to sheet()
    }

    @Test
    fun theMoreMenusSourcesListTheSessionsFilesAndPreviewOne() {
        val (_, sheet) = openSources()
        shows(sheet, "notes.txt")
        // The 2048 bytes show as 2048 / 1024 = 2.0KB, keeping one decimal even when it is zero.
        shows(sheet, "2.0KB")
        click(sheet, "notes.txt")
        val preview = next()
        // A source opens in PreviewActivity, which shows the text file's contents.
        assertEquals(PreviewActivity::class.java, preview.javaClass)
        shows(preview, "Pack light.")
    }

    @Test
    fun aSourceQuotedFromItsMenuShowsInTheInput() {
        val (page, sheet) = openSources()
        shows(sheet, "notes.txt")
        // Checked before quoting, so the later match on notes comes from the quote and not from
        // text already on the page.
        assertFalse(texts(page).any { "notes" in it })
        // This icon opens the source's own menu, separate from the page's more menu.
        click(view(sheet, "source_progress_icon"))
        click(menu(), "Quote in chat")
        shows(page, "notes")
    }

    @Test
    fun theSkillRepeatSheetClosesWhenTheSkillIsAddedAgain() {
        // The cast lets the test call the activity's skill sheet methods directly.
        val page = openProject(Session(server.store.newId("sess"), userId, "Trip plan", "code-native", null)) as LandeMexProjectDetailActivity
        // The skill's originFileId f1 is the id the close action below names.
        val skill = ProjectDetailItem.ArtifactSkill(
            "s1", model = ChatV2ArtifactRenderModel(ArtifactKind.Skill, "l1", "r1", ArtifactStatus.Finalized),
            lifecycle = ArtifactLifecycle.Completed, skillUiState = ProjectDetailArtifactSkillCardUiState(originFileId = "f1"),
        )
        page.showSkillRepeatConfirm(ProjectDetailAction.ShowSkillRepeatConfirm(skill, "planner", "Planner"))
        // Waits for the sheet to show before closing it.
        sheet()
        // A close action naming the same file id as the shown skill is expected to dismiss the
        // sheet.
        page.dispatchEvent(ProjectDetailAction.CloseSkillRepeatConfirm("f1"))
        // Passes only once no dialog is still showing.
        waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }
}
