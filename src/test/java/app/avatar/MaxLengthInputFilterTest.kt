/*
 * Runs MaxLengthInputFilter on a real EditText under Robolectric. It shows that the limit counts
 * code points, so an emoji made of a surrogate pair counts once and is never split.
 */
package app.avatar

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaxLengthInputFilterTest {
    @Test
    fun nicknameIsCutByCodePointsWithoutSplittingAnEmoji() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.filters = arrayOf(MaxLengthInputFilter(4))
        edit.setText("ab")
        edit.text.append("😀😀😀")
        // With a limit of 4, two letters plus two emoji make 4 code points, though the text holds
        // 6 chars. The third emoji is dropped whole.
        assertEquals("ab😀😀", edit.text.toString())
        // Full: further input is blocked.
        edit.text.append("c")
        assertEquals("ab😀😀", edit.text.toString())
        // Replacing two code points leaves room for two.
        edit.text.replace(0, 2, "xyz")
        assertEquals("xy😀😀", edit.text.toString())
    }
}
