/*
 * Builds and binds two rows of IpynbCellAdapter under Robolectric and checks that a stream item
 * and an error item get different view ids, their text and different text colors.
 */
package app.notebook

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ui.R as UiR

/** Stream output takes the plain stream row, an error traceback the red error row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IpynbCellAdapterTest {

    @Test
    fun streamOutputAndErrorTracebackTakeTheirOwnRows() {
        val adapter = IpynbCellAdapter(listOf(NotebookItem.OutputStreamItem("hello"), NotebookItem.OutputErrorItem("Traceback")))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Each position is created with its own view type and then bound, as a RecyclerView would
        // do.
        val rows = (0..1).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }.itemView as TextView
        }

        assertEquals(listOf(UiR.id.streamText, UiR.id.errorText), rows.map { it.id })
        assertEquals(listOf("hello", "Traceback"), rows.map { it.text.toString() })
        // The stream row must not use the error row's color value.
        assertNotEquals(0xFFD93026.toInt(), rows[0].currentTextColor)
        assertEquals(0xFFD93026.toInt(), rows[1].currentTextColor)
    }
}
