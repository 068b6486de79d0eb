/*
 * Runs the crop activity on Robolectric, with a generated 400 by 200 PNG in the cache directory
 * passed as its source_uri extra. The work may finish outside the main looper, so the test polls
 * until the action view is enabled and again until the activity finishes. The result_path extra
 * must name a non-empty file whose decoded bounds are square. Without a source, the activity must
 * finish at once with a cancelled result.
 */
package com.altavik.feature.mine.crop

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The profile page's crop screen: a picked image comes back cropped to the square frame. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageCropActivityTest {
    /**
     * Polls up to 200 times, idling the main looper and sleeping 10 ms between checks. It returns
     * quietly after about 2 seconds, and callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun cropsThePickedImageToASquareFile() {
        val context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "source.png")
        // The non-square source gives the square check meaning: 400 by 200 must come out with
        // equal sides.
        source.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, ImageCropActivity::class.java).putExtra("source_uri", Uri.fromFile(source))

        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, intent).setup().get()
        val action = activity.findViewById<android.view.View>(common.R.id.image_crop_action_label)!!
        // The action stays disabled until the image has loaded.
        idleUntil { action.isEnabled }
        assertTrue(action.isEnabled)

        action.performClick()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val path = shadowOf(activity).resultIntent.getStringExtra("result_path")!!
        // Decoding only the bounds reads the width and height without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        assertTrue(File(path).length() > 0)
        assertEquals(bounds.outWidth, bounds.outHeight)
    }

    @Test
    fun withoutASourceTheScreenClosesCancelled() {
        val context = RuntimeEnvironment.getApplication()
        // The intent carries no source_uri.
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, Intent(context, ImageCropActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
