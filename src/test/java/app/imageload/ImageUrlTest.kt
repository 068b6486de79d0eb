/*
 * Checks the query that processUrl appends. The cdn.test URL gets an x-oss-process=image/resize
 * parameter, with each value written under its key (w_, h_, l_, m_). The mainsite host gets an
 * image_process parameter, with quality placed before resize. When skipIfResized is set, a URL
 * that already carries either parameter comes back unchanged, even when a new width is asked for.
 */
package app.imageload

import org.junit.Assert.assertEquals
import org.junit.Test

/** The processing parameters processUrl writes into an image URL. */
class ImageUrlTest {

    @Test
    fun resizeValuesCarryTheirKeys() {
        val url = "https://cdn.test/a.png"
        assertEquals("$url?x-oss-process=image/resize,w_300", processUrl(url, width = 300))
        assertEquals("$url?x-oss-process=image/resize,h_200", processUrl(url, height = 200))
        assertEquals("$url?x-oss-process=image/resize,l_500", processUrl(url, limit = 500))
        assertEquals("$url?x-oss-process=image/resize,w_300,m_lfit", processUrl(url, width = 300, mode = "lfit"))
        assertEquals(
            "https://www.mainsite.example/a.png?image_process=quality,q_80/resize,w_300,h_200",
            processUrl("https://www.mainsite.example/a.png", width = 300, height = 200, quality = 80),
        )
    }

    @Test
    fun anExistingResizeIsKeptWhenAsked() {
        val oss = "https://cdn.test/a.png?x-oss-process=image/resize,w_200"
        assertEquals(oss, processUrl(oss, width = 800, skipIfResized = true))
        val web = "https://www.mainsite.example/a.png?image_process=quality,q_80/resize,w_300"
        assertEquals(web, processUrl(web, width = 800, skipIfResized = true))
    }
}
