/*
 * Checks, under Robolectric with a plain Application, that the markdown style built from a context
 * takes its paragraph text, link text and code block background from the theme's colour resources.
 */
package com.altavik.core.markdown

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import theme.ColorRes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkyMarkdownStyleTest {
    @Test
    fun textAndBackgroundsTakeTheirColours() {
        val context = RuntimeEnvironment.getApplication()
        val style = SkyMarkdownStyle.create(context)
        // The paragraph and link styles are nullable, so a missing style shows up as a null
        // mismatch instead of a crash.
        assertEquals(context.getColor(ColorRes.TEXT_SECONDARY), style.paragraph?.textColor)
        assertEquals(context.getColor(ColorRes.LINK), style.link?.textColor)
        assertEquals(context.getColor(ColorRes.CODE_BLOCK_BACKGROUND), style.blockCodeBackground)
    }
}
