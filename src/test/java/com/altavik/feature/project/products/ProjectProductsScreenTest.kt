/*
 * Uses the SignedInScreens helpers to open the works page by route, wait for texts, find views by
 * id and click menu rows. Each test seeds the server's store with a session owned by userId and
 * with artifact records tied to it by session_id. The page is opened only after seeding, since one
 * test opens it once before seeding to see the empty state. One test draws the window into a PNG
 * under target/screens, and the last checks the height of a card menu's first row.
 */
package com.altavik.feature.project.products

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.ImageView
import app.common.ids.ResourceIds
import app.features.SignedInScreens
import app.project.artifact.ProjectIdResources
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.Session
import server.obj

/**
 * The works page shows its empty state while the user has no works, lists the artifacts of the user's projects at the
 * stand-in, and its type filter narrows them; a row without a preview shows its file type's icon.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectProductsScreenTest : SignedInScreens() {

    @Test
    fun listsTheProjectsArtifactsAndFiltersThemByType() {
        // Opened before anything is seeded, so the user has no works yet.
        val none = open("/project/products")
        shows(none, none.getString(ResourceIds.emptyTitle))
        // view() throws when the id is missing, so isSuccess false means the search's empty-state
        // title isn't shown.
        assertFalse("the search's empty state shows", runCatching { view(none, "detail_title_text") }.isSuccess)

        // newId with a prefix gives the keys for the session, the version and the artifact.
        val id = server.store.newId("sess")
        server.store.sessions[id] = Session(id, userId, "Trip plan", "ohmyagent", null)
        for ((name, type) in listOf("Trip site" to "website", "Trip report" to "gen_doc")) {
            val version = server.store.newId("ver")
            // Each artifact record is keyed by its version id and points to the session through
            // session_id. The two records differ only in name and in file_type/kind.
            server.store.kind("artifact")[version] = obj(
                "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to id, "version" to 1,
                "file_type" to type, "kind" to type, "name" to name, "title" to name, "created_at" to System.currentTimeMillis(),
                "file_url" to listOf("${server.baseUrl}/oss/files/works/$version"),
            )
        }
        // Opened again after seeding so the new page loads the seeded artifacts.
        val works = open("/project/products")
        shows(works, "Trip plan")
        shows(works, "Trip site")
        shows(works, "Trip report")

        // Opens the type filter menu and picks one of its rows by id.
        click(view(works, "detail_action_icon"))
        click(view(menu(), "item_list_row_j"))
        shows(works, "Trip site")
        // The filtered-out row may still be on screen for a moment, so this waits first and then
        // asserts.
        waitFor { "Trip report" !in texts(works).joinToString() }
        assertFalse("Trip report" in texts(works).joinToString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRowWithoutPreviewShowsItsTypeIcon() {
        val id = server.store.newId("sess")
        server.store.sessions[id] = Session(id, userId, "Budget", "ohmyagent", null)
        val version = server.store.newId("ver")
        // An xlsx record with no preview field and no kind.
        server.store.kind("artifact")[version] = obj(
            "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to id, "version" to 1,
            "file_type" to "xlsx", "name" to "Q3 budget.xlsx", "title" to "Q3 budget.xlsx", "created_at" to System.currentTimeMillis(),
            "file_url" to listOf("${server.baseUrl}/oss/files/works/q3-budget.xlsx"),
        )
        val works = open("/project/products")
        shows(works, "Q3 budget.xlsx")
        // The type icon must have a drawable, so the row isn't left blank.
        assertNotNull("the type icon is blank", (view(works, "list_item_image_four") as ImageView).drawable)

        // Draws the decor view into a bitmap of its own size and writes it as a PNG; mkdirs
        // creates target/screens when it is missing.
        val root = works.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens/works_type_icon.png").apply { parentFile!!.mkdirs() }.outputStream()
            .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aFileCardsMenuRowsTakeTheMenusRowHeight() {
        val id = server.store.newId("sess")
        server.store.sessions[id] = Session(id, userId, "Trip plan", "ohmyagent", null)
        val version = server.store.newId("ver")
        server.store.kind("artifact")[version] = obj(
            "id" to version, "artifact_id" to server.store.newId("art"), "session_id" to id, "version" to 1, "file_type" to "md",
            "name" to "Trip report", "title" to "Trip report", "created_at" to System.currentTimeMillis(),
            "file_url" to listOf("${server.baseUrl}/oss/files/works/$version"),
        )
        val works = open("/project/products")
        shows(works, "Trip report")
        // This image view on the card opens the card's menu.
        click(view(works, "list_item_image_two"))
        val row = (menu() as ViewGroup).getChildAt(0)
        // The first menu row's layout height must equal the menuRowHeight dimension in pixels.
        assertEquals(works.resources.getDimensionPixelSize(ProjectIdResources.menuRowHeight), row.layoutParams.height)
    }
}
