/*
 * Adds topSpacing above every item except the first, so spacing appears only between items.
 */
package ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val topSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and unknown positions (-1) get no offset. With topSpacing 8, the item at
        // position 1 gets an 8 px top inset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = topSpacing
        }
    }
}
