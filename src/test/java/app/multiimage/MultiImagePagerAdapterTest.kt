/*
 * Checks MultiImagePagerAdapter.ImageViewHolder.bind when the photo viewer layout is 1080 wide but
 * 0 high. The watermark and separator are hidden and the root is laid out at 1080x0 before an
 * 800x600 item is bound. The container must end up visible once bind returns.
 */
package app.multiimage

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import app.artifact.binding.PhotoViewerBinding
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A page laid out before its photo has a size waits for a later layout instead of looping. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultiImagePagerAdapterTest {

    @Test
    fun aPageLaidOutWithoutPhotoSizeWaitsForTheNextLayout() {
        val context = RuntimeEnvironment.getApplication()
        val binding = PhotoViewerBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        binding.watermark.visibility = View.GONE
        binding.separator.visibility = View.GONE
        // The exact height of 0 gives the page a width but no height when bind runs.
        binding.root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY))
        binding.root.layout(0, 0, 1080, 0)

        MultiImagePagerAdapter.ImageViewHolder(binding).bind(ChatV2MultiImageItem(id = "i1", url = "https://example.com/a.png", width = 800, height = 600))

        assertEquals(View.VISIBLE, binding.container.visibility)
    }
}
