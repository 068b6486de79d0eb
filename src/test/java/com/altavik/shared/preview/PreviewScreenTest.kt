package com.altavik.shared.preview

import app.knowledge4.KnowledgeMaterialGateway
import app.start.SignedInApp
import com.cybetor.core.models.resource.ResourceInfo
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A file's preview, opened as the knowledge gateway opens it, shows the file's content. */
@RunWith(RobolectricTestRunner::class)
class PreviewScreenTest {
    private val app = SignedInApp("13800000055")

    @After
    fun stop() = app.close()

    @Test
    fun aMarkdownFilesPreviewShowsItsContent() {
        app.server.store.objects["notes/trip.md"] = "# Trip notes\n\nDay one: the lake and the old town.\n".toByteArray()
        val url = app.server.baseUrl + "/oss/files/notes/trip.md"
        val file = ResourceInfo(id = "res_1", name = "trip.md", fileName = "trip.md", fileType = "md", fileUrl = url)
        TheRouter.get(KnowledgeMaterialGateway::class.java)!!.openPreview(app.app, file)
        val preview = app.next()
        assertTrue(preview is PreviewActivity)
        runCatching { app.waitFor { app.texts(preview).any { "Day one" in it } } }
        println("preview: " + app.texts(preview))
        assertTrue(app.texts(preview).any { "Day one: the lake" in it })
    }
}
