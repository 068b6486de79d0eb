/*
 * Draws a filled divider beneath rows of a RecyclerView. getItemOffsets reserves space below each
 * qualifying row, and onDraw paints a rectangle there that spans the list's width inside its
 * padding. Both ask shouldDrawDivider, so the reserved gap and the painted line stay in step. The
 * paint is built once and reused on every frame.
 */
package app.project.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.project.list.ProjectListAdapter
import com.altavik.feature.project.list.ProjectListItem

internal class ProjectDividerDecoration(
    private val dividerHeight: Int,
    private val dividerInset: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (shouldDrawDivider(parent, position)) {
            // Only the bottom offset is set, and only for qualifying rows; other rows get no extra
            // space from this decoration.
            outRect.bottom = GeometryUtils.identity(dividerHeight)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        // Only children that are currently attached are visited, so off-screen rows are never
        // drawn.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!shouldDrawDivider(parent, position)) continue
            val top = GeometryUtils.centerOf(child.bottom, dividerHeight, dividerInset)
            val bottom = GeometryUtils.edgeOf(child.bottom, dividerHeight, dividerInset)
            canvas.drawRect(left, top, right, bottom, dividerPaint)
        }
    }

    // Dividers go only between two consecutive project cards.
    private fun shouldDrawDivider(parent: RecyclerView, position: Int): Boolean {
        // Views that are being removed report NO_POSITION and get neither space nor a line.
        if (position == RecyclerView.NO_POSITION) return false
        val adapter = parent.adapter as? ProjectListAdapter
        // With any other adapter, every row but the first gets a divider; for example, positions
        // 1, 2 and 3 of a four-row list.
        if (adapter == null) {
            return position > 0
        }
        val items = adapter.currentList
        val current = items.getOrNull(position)
        // For the last row getOrNull returns null, so no divider is drawn after it.
        val next = items.getOrNull(position + 1)
        return current is ProjectListItem.ProjectCardItem && next is ProjectListItem.ProjectCardItem
    }
}
