package com.altavik.client.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import app.core.AppComponents
import app.start.SignedInApp
import com.altavik.feature.main.MainActivity
import com.therouter.TheRouter
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import upload2.UploadService
import upload2.UploadTaskFilter

/** A text and a file shared into the app from another app open the app and land on the home input. */
@RunWith(RobolectricTestRunner::class)
class ShareReceiverActivityTest {
    private val app = SignedInApp("13800000112")

    @After
    fun stop() = app.close()

    @Test
    fun sharedTextAndFileLandOnTheHomeInput() {
        // The deep-link state lives as long as the process; for this new app it is not ready yet.
        AppComponents.repository.javaClass.getDeclaredField("isReady").apply { isAccessible = true }.setBoolean(AppComponents.repository, false)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = File(downloads, "trip-notes.txt").apply { writeText("three days in Hangzhou\n") }
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "  a note to share  ").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        Robolectric.buildActivity(ShareReceiverActivity::class.java, share).setup()
        app.next()
        app.click(app.dialog { "Agree" in app.texts(it) }, "Agree")
        // The main screen opens from the launch screen, then again with the share once the app is up.
        var main: Activity? = null
        app.waitFor {
            generateSequence { shadowOf(app.app).nextStartedActivity }.filter { it.component?.className == MainActivity::class.java.name }.forEach {
                // The main screen takes the request out of its intent as it starts.
                val withShare = it.hasExtra("home_input_open_request")
                val shown = Robolectric.buildActivity(MainActivity::class.java, it).setup().get()
                if (withShare) main = shown
            }
            main != null
        }
        app.waitFor { runCatching { (app.view(main!!, "home_input_edit") as TextView).text.toString() == "a note to share" }.getOrDefault(false) }
        // The file joins the input as an attachment, which goes to the upload service.
        val uploads = TheRouter.get(UploadService::class.java)!!
        app.waitFor { runBlocking { uploads.listUploads(UploadTaskFilter()) }.any { it.fileName == "trip-notes" && it.fileType == "txt" } }
    }
}
