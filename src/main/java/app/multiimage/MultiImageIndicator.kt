package app.multiimage

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout

/** Page dots of the multi-image pager: one dot per page, the selected one opaque. */
object MultiImageIndicator {
    fun update(container: LinearLayout, pageCount: Int, selectedIndex: Int) {
        // A single page needs no indicator.
        container.visibility = if (pageCount > 1) View.VISIBLE else View.GONE
        if (container.childCount != pageCount) {
            container.removeAllViews()
            val density = container.resources.displayMetrics.density
            val size = (6 * density).toInt()
            val margin = (3 * density).toInt()
            repeat(pageCount) {
                val dot = View(container.context)
                dot.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFFFFFFFF.toInt())
                }
                val params = LinearLayout.LayoutParams(size, size)
                params.marginStart = margin
                params.marginEnd = margin
                container.addView(dot, params)
            }
        }
        for (index in 0 until container.childCount) {
            container.getChildAt(index).alpha = if (index == selectedIndex) 1f else 0.4f
        }
    }
}
