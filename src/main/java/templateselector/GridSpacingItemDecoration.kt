/*
 * Sets per-item offsets for a grid RecyclerView from one dimension resource, so every column gives
 * up the same total width.
 */
package templateselector

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resids.R

/** Spreads equal horizontal spacing across grid columns and adds top spacing from the second row on. */
class GridSpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
  private val spacing: Int =
    context.resources.getDimensionPixelSize(R.dimen.grid_spacing)

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State,
  ) {
    val position = parent.getChildAdapterPosition(view)
    // Views without an adapter position, such as items being removed, keep zero offsets, and
    // non-grid layouts get none either.
    if (position == RecyclerView.NO_POSITION) return
    val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
    val columns = layoutManager.spanCount
    val column = position % columns
    // Left and right split the spacing so each gap between neighbours equals spacing; e.g. spacing
    // 12, 3 columns: column 0 gets 0/8, column 1 gets 4/4, column 2 gets 8/0.
    outRect.left = spacing * column / columns
    outRect.right = spacing - (spacing * (column + 1) / columns)
    if (position >= columns) {
      outRect.top = spacing
    }
  }
}
