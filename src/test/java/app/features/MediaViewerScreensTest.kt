package app.features

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.altavik.shared.preview.VideoFullscreenActivity
import com.cybetor.core.imageloader.gallery.GlideImageGalleryActivity
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.str

/** The full-screen media viewers: the image gallery and the video player, showing what the stand-in serves. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaViewerScreensTest : SignedInScreens() {
    /** Serves a PNG of [color] under [key] and returns its URL. */
    private fun serveImage(key: String, color: Int): String {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        server.store.objects[key] = png.toByteArray()
        return "${server.baseUrl}/oss/files/$key"
    }

    @Test
    fun theGalleryPagesThroughTheGivenImages() {
        // Nothing in the app starts it yet: the intent carries what its extras name (URLs, starting page, shared-element name).
        val urls = arrayListOf(serveImage("media/red.png", Color.RED), serveImage("media/blue.png", Color.BLUE))
        val intent = Intent(RuntimeEnvironment.getApplication(), GlideImageGalleryActivity::class.java)
            .putStringArrayListExtra("com.cybetor.core.imageloader.gallery.EXTRA_URLS", urls)
            .putExtra("com.cybetor.core.imageloader.gallery.EXTRA_INITIAL_INDEX", 1)
            .putExtra("com.cybetor.core.imageloader.gallery.EXTRA_SHARED_NAME", "photo")
        val gallery = Robolectric.buildActivity(GlideImageGalleryActivity::class.java, intent).setup().get()
        val pager = gallery.requireViewById<ViewPager2>(app.imageload.R.id.viewPager)

        // It opens on the page asked for, whose image the stand-in served.
        shows(gallery, "2 / 2")
        waitFor { shownColor(pager) == Color.BLUE }

        pager.setCurrentItem(0, false)
        shows(gallery, "1 / 2")
        waitFor { shownColor(pager) == Color.RED }
    }

    /** The middle colour of the image that the gallery's current page shows, once Glide has set it. */
    private fun shownColor(pager: ViewPager2): Int? {
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView as? ImageView
        return (page?.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    @Test
    fun theFullScreenPlayerFetchesTheGivenVideoWithItsHeaders() {
        server.store.objects["media/clip.mp4"] = ByteArray(64)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the preview's video page builds it when its player goes full screen.
        val intent = VideoFullscreenActivity.createIntent(
            caller, "${server.baseUrl}/oss/files/media/clip.mp4", "Launch clip", mapOf("app_token" to "tk-file"), 0L, true, 1.5f, 16f / 9f, false,
        )
        val player = Robolectric.buildActivity(VideoFullscreenActivity::class.java, intent).setup().get()
        shows(player, "Launch clip")
        waitFor { server.store.kind("fetch").values.any { it.str("key") == "media/clip.mp4" } }
        assertEquals("tk-file", server.store.kind("fetch").values.first { it.str("key") == "media/clip.mp4" }.str("app_token"))

        // Back hands the playback state to the caller, which resumes its own player from it.
        player.onBackPressedDispatcher.onBackPressed()
        assertTrue(player.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertEquals(1.5f, shadowOf(player).resultIntent.getFloatExtra(VideoFullscreenActivity.RESULT_SPEED, 0f))
    }
}
