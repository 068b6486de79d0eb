/*
 * Plain JVM tests for the helpers that rewrite image URLs and fit image sizes.
 */
package com.altavik.feature.agent.home

import com.altavik.feature.agent.home.ImageUrlResizer.ImageSize
import org.junit.Assert.assertEquals
import org.junit.Test

class ImageUrlResizerTest {
    @Test
    fun imageHostUrlsGetOneWidthResizeKeepingQueryAndFragment() {
        // The image host's existing image_process value is replaced by a width-800 resize with
        // webp format. The other query parameter and the fragment stay where they were.
        assertEquals(
            "https://cdn.images.example/a.png?x=1&image_process=resize,w_800/format,webp#f",
            ImageUrlResizer.resizeImageUrl("https://cdn.images.example/a.png?x=1&image_process=crop#f"),
        )
        // A URL that already carries an encoded resize comes back unchanged, and a URL on another
        // host is left alone.
        val resized = "https://images.example/a.png?image_process=resize%2Cw_300"
        assertEquals(resized, ImageUrlResizer.resizeImageUrl(resized))
        assertEquals("https://other.example/a.png", ImageUrlResizer.resizeImageUrl("https://other.example/a.png"))
    }

    @Test
    fun portraitImagesKeepTheirRatioAndOthersGetTheFixedBox() {
        // With the bounds 720, 400 and 300: a 600 by 1200 portrait scales to 200 by 400. A 1 by
        // 10000 sliver keeps width 1 instead of rounding to 0. A square gets the fixed 720 by 300
        // box.
        assertEquals(ImageSize(200, 400), ImageUrlResizer.fitImageSize(ImageSize(600, 1200), 720, 400, 300))
        assertEquals(ImageSize(1, 400), ImageUrlResizer.fitImageSize(ImageSize(1, 10_000), 720, 400, 300))
        assertEquals(ImageSize(720, 300), ImageUrlResizer.fitImageSize(ImageSize(800, 800), 720, 400, 300))
    }
}
