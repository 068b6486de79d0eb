package app.features

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.settings2.ViewIds
import com.altavik.core.uploader.service.UploadForegroundService
import com.altavik.feature.setting.FeedbackActivity
import java.io.ByteArrayOutputStream
import com.therouter.TheRouter
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.str
import upload2.UploadService
import upload2.UploadStatus
import upload2.UploadTaskFilter

/**
 * The app's two upload paths through the upload service: a file picked in the home input's add
 * sheet (signed form post; the keep-alive foreground service is asked for) and a feedback image
 * (an upload URL that takes the bytes); the bytes land on the stand-in and the task ends uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AttachmentUploadScreenTest : SignedInScreens() {
    @Test
    fun aPickedFileIsUploadedToTheStandIn() {
        val main = open("/main")
        waitFor { runCatching { view(main, "agent_arc_input_hint") }.isSuccess }
        click(view(main, "agent_arc_input_hint"))
        waitFor { runCatching { view(main, "home_input_edit") }.isSuccess }
        click(view(main, "home_input_add"))
        click(dialog { "Files" in texts(it.window!!.decorView) }.window!!.decorView, "Files")

        // The system's document picker hands back one file.
        val bytes = "quarterly numbers\n1,2,3\n".toByteArray()
        val file = File(main.cacheDir, "numbers.csv").apply { writeBytes(bytes) }
        val picker = nextIntent()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        val uploads = TheRouter.get(UploadService::class.java)!!
        var task: upload2.UploadState? = null
        waitFor { kotlinx.coroutines.runBlocking { uploads.listUploads(UploadTaskFilter()) }.singleOrNull()?.takeIf { it.status == UploadStatus.UPLOADED }.also { task = it } != null }
        val upload = server.store.kind("upload").getValue(task!!.fileId)
        // The name goes without its extension, which goes as the file type.
        assertEquals("numbers" to "csv", upload.str("name") to upload.str("file_type"))
        assertArrayEquals(bytes, server.store.objects.getValue(upload.str("key")!!))

        // The upload asked for the keep-alive service; started as the system starts it, it shows its
        // notification and, the upload being over, stops itself.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UploadForegroundService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(UploadForegroundService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(main.getString(app.resources.ResourceIds.firstId), shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aFeedbackImageGoesUpByItsUploadUrlAndWithTheFeedback() {
        val settings = open("/setting")
        click(settings, "Help and support")
        val support = next()
        val feedback = if (support is FeedbackActivity) support else next()
        feedback.requireViewById<TextView>(ViewIds.editFormInput).text = "The chart is cut off"
        // The add tile opens the system's photo picker, which hands back one image.
        val images = feedback.requireViewById<ViewGroup>(ViewIds.editFormSection)
        click(images.getChildAt(0))
        val bytes = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val image = File(feedback.cacheDir, "chart.jpg").apply { writeBytes(bytes) }
        shadowOf(feedback).receiveResult(nextIntent(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor { images.childCount == 2 }

        click(feedback.requireViewById<View>(ViewIds.editFormLabel))
        val sent = server.store.kind("feedback")
        waitFor(20_000) { sent.isNotEmpty() }
        val upload = server.store.kind("upload").values.single()
        assertArrayEquals(bytes, server.store.objects.getValue(upload.str("key")!!))
        assertTrue(sent.values.single().toString(), "/oss/files/${upload.str("key")}" in sent.values.single().toString())
    }

    private fun dialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }.also { found = it } != null }
        return found!!
    }
}
