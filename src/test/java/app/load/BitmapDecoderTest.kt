package app.load

import android.app.Application
import android.graphics.BitmapFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BitmapDecoderTest {

    @Test
    fun sampleSizeOverThePixelCapIsAPowerOfTwo() {
        // The decoder rounds a sample size down to a power of two, so 3 would decode 6000x6000.
        val options = BitmapFactory.Options().apply {
            outWidth = 12000
            outHeight = 12000
        }

        assertEquals(4, BitmapDecoder().calculateInSampleSize(options, 8192, 8192))
    }
}
