package input

import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.input.InputOption

/**
 * Updates an option sheet built by [InputOptionViews] while it is open: the sheet's background
 * and the selected row of a group.
 */
object InputOptionSheetBinder {
    fun rowTag(groupKey: String, optionKey: String): String = "input_option:$groupKey:$optionKey"

    /** Gives [container] the sheet background, and the pressed one while it is pressed. */
    fun applyContainerBackground(container: View, background: Int, pressedBackground: Int) {
        val context = container.context
        val drawable = StateListDrawable()
        ContextCompat.getDrawable(context, pressedBackground)?.let {
            drawable.addState(intArrayOf(android.R.attr.state_pressed), it)
        }
        ContextCompat.getDrawable(context, background)?.let { drawable.addState(intArrayOf(), it) }
        container.background = drawable
    }

    /**
     * Selects the row of [option] among the rows of [groupKey] under [root]; a null option (the
     * group has no selection) clears them all. Does nothing without a view.
     */
    fun updateOptionGroup(root: View?, groupKey: String, option: InputOption?) {
        if (root == null) return
        val prefix = rowTag(groupKey, "")
        forEachRow(root) { row, tag ->
            if (tag.startsWith(prefix)) {
                row.isSelected = option != null && tag == rowTag(groupKey, option.key)
                applySelection(row)
            }
        }
    }

    internal fun applySelection(row: View) {
        (row as? TextView)?.setTypeface(null, if (row.isSelected) Typeface.BOLD else Typeface.NORMAL)
        row.alpha = if (row.isSelected) 1f else 0.7f
    }

    private fun forEachRow(view: View, action: (View, String) -> Unit) {
        (view.tag as? String)?.let { action(view, it) }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) forEachRow(view.getChildAt(i), action)
        }
    }
}
