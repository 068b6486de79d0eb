/*
 * Opens artifact screens the way the works page at /project/products does, using the signed-in
 * harness from SignedInScreens and its server store. Helpers seed a chat session and an artifact
 * version whose file the server serves under /oss/files/works/, then tap the artifact by name and
 * take the next started screen. The tests check which activity opens for each file type and
 * project kind. They also cover share, download, favorite state, the legacy header menu, runtime
 * snapshots and image sharing.
 */
package com.altavik.shared.artifact

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.features.SignedInScreens
import artifactres.R
import app.artifact6.ContentState
import com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity
import com.altavik.shared.artifact.internal.ArtifactDetailViewModel
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.Session
import server.obj

/**
 * The artifact screens, opened as the works page opens a tapped artifact of the user's projects at
 * the stand-in: a chat project's document and deck in the family screen, an older project's in the
 * legacy screen, a photo in the multi-image page (whose share saves it and hands it to the share
 * sheet), a website in the family screen's site preview.
 */
@RunWith(RobolectricTestRunner::class)
class ArtifactScreensTest : SignedInScreens() {

    /** A chat project at the stand-in. */
    private fun project(title: String): String =
        server.store.newId("sess").also { server.store.sessions[it] = Session(it, userId, title, "ohmyagent", null) }

    /** Keeps an artifact of [project] whose file the stand-in serves under works/[file]. */
    private fun artifact(project: String, name: String, type: String, file: String, text: String, vararg more: Pair<String, Any?>) {
        server.store.objects["works/$file"] = text.toByteArray()
        // Each artifact gets a fresh version id as its store key. artifact_id is another fresh id,
        // and version is fixed at 1.
        val version = server.store.newId("ver")
        // Extra pairs from more are spread after the fixed fields, which is how a test adds one
        // such as preview_url.
        server.store.kind("artifact")[version] = obj(
            "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to project, "version" to 1, "file_type" to type,
            "name" to file, "title" to name, "file_url" to listOf("${server.baseUrl}/oss/files/works/$file"), "created_at" to System.currentTimeMillis(), *more,
        )
    }

    /** Taps [name] on the works page and returns the screen it opens. */
    private fun openFromWorks(name: String): Activity {
        // Each call opens a fresh works page and waits until the name is shown before tapping it,
        // so the click finds a rendered item.
        val works = open("/project/products")
        shows(works, name)
        click(works, name)
        return next()
    }

    @Test
    fun aDocumentOpensInTheFamilyScreenWithItsContent() {
        artifact(project("Trip plan"), "Trip report", "md", "report.md", "# Trip report\n\nDay one: the coast road.")
        val screen = openFromWorks("Trip report")
        // An md file of a chat project must land in ArtifactFamilyActivity, not in the legacy
        // screen.
        assertEquals(ArtifactFamilyActivity::class.java, screen.javaClass)
        // The body line below the heading proves the file's content was fetched and rendered, not
        // just its title.
        shows(screen, "Day one: the coast road.")
    }

    @Test
    fun aDocumentsShareOpensTheArtifactShareSheet() {
        artifact(project("Trip plan"), "Trip report", "md", "report.md", "# Trip report\n\nDay one: the coast road.")
        val screen = openFromWorks("Trip report")
        shows(screen, "Day one: the coast road.")
        click(screen, "Share")
        // The share sheet appears asynchronously, so the test waits for any showing dialog and
        // then inspects the last showing one.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } }
        val sheet = ShadowDialog.getShownDialogs().last { it.isShowing }
        shows(sheet.window!!.decorView, "Link sharing")
    }

    @Test
    fun aDocumentsDownloadFetchesItsFile() {
        artifact(project("Trip plan"), "Trip report", "md", "report.md", "# Trip report\n\nDay one: the coast road.")
        val screen = openFromWorks("Trip report")
        shows(screen, "Day one: the coast road.")
        // Registers free space for the root path and points external storage at the public
        // directory, so the download has room and a place to write.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // Counts fetch records before the tap; a larger count afterwards proves the file was
        // requested.
        val fetched = server.store.kind("fetch").size
        click(screen, "Download")
        // The stand-in offers no export formats, so the file downloads as it is.
        waitFor { server.store.kind("fetch").size > fetched }
    }

    @Test
    fun aDocumentAlreadyDownloadedCanBeDownloadedAgain() {
        artifact(project("Trip plan"), "Trip report", "md", "report.md", "# Trip report\n\nDay one: the coast road.")
        val screen = openFromWorks("Trip report")
        shows(screen, "Day one: the coast road.")
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // The notification permission lets the ready notification be posted, which is how this
        // test sees the hand-over.
        shadowOf(screen.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The file is already in the app's download folder from an earlier download.
        File(screen.filesDir, "Altavik/report.md").apply { parentFile!!.mkdirs() }.writeText("# Trip report")
        val fetched = server.store.kind("fetch").size
        click(screen, "Download")
        // It is handed over from the folder (the ready notification shows), not fetched again.
        val notifications = shadowOf(screen.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.isNotEmpty() }
        assertEquals(fetched, server.store.kind("fetch").size)
        // The next tap downloads it again instead of being turned away as a download in progress.
        click(screen, "Download")
        // Gives any toast a second of looper time to appear before checking that it did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.artifact_download_in_progress)))
    }

    @Test
    fun aWebsiteOpensInTheFamilyScreenWithItsPageLoaded() {
        // The same URL is given as preview_url; the site preview is expected to load exactly it.
        val page = "${server.baseUrl}/oss/files/works/site.html"
        artifact(project("Trip plan"), "Trip site", "website", "site.html", "<h1>Trip</h1>", "preview_url" to page)
        val screen = openFromWorks("Trip site")
        assertEquals(ArtifactFamilyActivity::class.java, screen.javaClass)
        // Only a shown web view counts, so a hidden one that loaded the page would not pass.
        waitFor { webViews(screen.window.decorView).any { it.isShown && shadowOf(it).lastLoadedUrl == page } }
    }

    /**
     * Collects every WebView under view, depth-first. The children of a WebView itself are not
     * searched.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aDeckOpensInTheFamilyScreen() {
        // The file holds only the text pptx, so only the screen class and the title are checked.
        artifact(project("Trip plan"), "Trip deck", "pptx", "deck.pptx", "pptx")
        val screen = openFromWorks("Trip deck")
        assertEquals(ArtifactFamilyActivity::class.java, screen.javaClass)
        shows(screen, "Trip deck")
    }

    @Test
    fun anOlderProjectsArtifactOpensInTheLegacyScreen() {
        // The project is kept in the resource kind rather than as a session. Its artifact is
        // expected to open in LegacyArtifactActivity.
        val legacy = server.store.newId("project")
        // created and biz_updated are divided by 1000, unlike the artifact's created_at, which is
        // given in milliseconds.
        server.store.kind("resource")[legacy] = obj(
            "id" to legacy, "name" to "Old plan", "source" to "project", "type" to "project", "user_id" to userId,
            "created" to System.currentTimeMillis() / 1000, "biz_updated" to System.currentTimeMillis() / 1000,
        )
        artifact(legacy, "Old notes", "md", "notes.md", "# Old notes\n\nKept from before.")
        val screen = openFromWorks("Old notes")
        assertEquals(LegacyArtifactActivity::class.java, screen.javaClass)
        shows(screen, "Old notes")
        // The legacy screen is expected to show the file's served URL as text.
        shows(screen, "${server.baseUrl}/oss/files/works/notes.md")
    }

    @Test
    fun anArtifactOpenedAfterAFavoriteOneIsNotMarkedFavorite() {
        val favorite = ArtifactOpenRequest(ArtifactEntryMode.Legacy, ref = ArtifactRef(title = "Old notes", isFavorite = true))
        // Opened directly through the /artifact route with a serialized request, without going
        // through the works page.
        val screen = open("/artifact") { withSerializable("artifact_open_request", favorite) } as FragmentActivity
        // The screen must host exactly one ArtifactFragment; single() throws otherwise.
        val model = screen.supportFragmentManager.fragments.filterIsInstance<ArtifactFragment>().single().viewModel
        // Opening a new ref through the same view model must not carry over isFavorite from the
        // previous ref, which had it set.
        model.open(ArtifactOpenRequest(ArtifactEntryMode.Legacy, ref = ArtifactRef(title = "New notes")))
        assertFalse(model.uiState.value.isFavorite)
    }

    @Test
    fun theLegacyScreensSaveToKnowledgeOpensTheFolderPicker() {
        val notes = ArtifactOpenRequest(ArtifactEntryMode.Legacy, ref = ArtifactRef(title = "Old notes", fileId = "f1"))
        val screen = open("/artifact") { withSerializable("artifact_open_request", notes) }
        // Opens the header's popup menu. The item is then found by its title and triggered by id
        // through the menu, as the shadow gives no item view to click.
        click(view(screen, "headerButton"))
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction((0 until menu.size()).map(menu::getItem).first { it.title.toString() == "Save to knowledge base" }.itemId, 0)
        // The folder picker shows as a dialog carrying the same title text.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } }
        shows(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, "Save to knowledge base")
    }

    @Test
    fun aRuntimeDraftStaysWhenTheCachedPagesMissAfterIt() {
        // Starts from an empty legacy request only to obtain a screen and its view model; the deck
        // request below is opened into that model.
        val screen = open("/artifact") { withSerializable("artifact_open_request", ArtifactOpenRequest(ArtifactEntryMode.Legacy)) } as FragmentActivity
        val model = screen.supportFragmentManager.fragments.filterIsInstance<ArtifactFragment>().single().viewModel
        // pptPageUrls points at a works file the store never received, so fetching the cached
        // pages misses.
        val deck = ArtifactOpenRequest(
            ArtifactEntryMode.ChatV2, ref = ArtifactRef(title = "Deck", fileType = "gen_ppt"), origin = ArtifactOrigin(sessionId = "s1"),
            artifactGroupKey = "g1", pptPageUrls = listOf("${server.baseUrl}/oss/files/works/missing.html"),
        )
        model.open(deck)
        val ref = ArtifactRuntimeRef("s1", artifactGroupKey = "g1")
        // Feeds a streaming snapshot straight into the collector, for a ref with the deck's
        // session id and group key.
        runBlocking { ArtifactDetailViewModel.ArtifactSnapshotCollector(model, deck, ref).emit(ArtifactRuntimeSnapshot(ref, streaming = true, contentText = "Slide one")) }
        // Waits for loading to end, so the page misses have been handled before the checks.
        waitFor { !model.loading }
        // Despite the miss, the state stays Streaming and the snapshot's text remains as codeText.
        assertEquals(ContentState.Streaming, model.uiState.value.contentState)
        assertEquals("Slide one", model.uiState.value.codeText)
    }

    @Test
    fun aPhotoOpensInTheMultiImagePageWhoseShareHandsItToTheShareSheet() {
        artifact(project("Trip plan"), "Trip photo", "png", "photo.png", "png")
        val page = openFromWorks("Trip photo")
        // An image artifact opens the multi-image detail page rather than the family screen.
        assertEquals(ChatV2MultiImageDetailActivity::class.java, page.javaClass)
        shows(page, "Download")
        // The phone has room for the download, and its public Download folder is in its external storage.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // Tapping the view registered as guideCloseButton is how this test triggers the share.
        click(view(page, "guideCloseButton"))
        // The chooser wraps the send intent. Its EXTRA_STREAM uri must read back png, the text
        // that artifact() stored for the photo.
        val chooser = nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("png", page.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }
}
