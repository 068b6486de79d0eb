/*
 * Shows a table of strings in a RecyclerView, using one horizontal LinearLayout per row.
 * submitRows replaces the whole list and refreshes every item. On each bind, the row layout is
 * emptied and rebuilt from that row's strings: fixed-size TextViews separated by thin divider
 * Views, with all sizes read from dimension resources.
 */
package app.grid

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.input.DimenRes
import theme.ColorRes

class CellGridAdapter : RecyclerView.Adapter<CellGridAdapter.RowHolder>() {

    /**
     * Assigned as given to submitRows; each inner list is one row's cell texts in column order.
     */
    private var rows: List<List<String>> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val ctx = parent.context
        // Every holder starts as the same empty horizontal row, because cells are only added later
        // in bind.
        val rowLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return RowHolder(rowLayout)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.bind(rows[position])
    }

    fun submitRows(newRows: List<List<String>>) {
        // Replaces the rows wholesale and refreshes every item without diffing, so all bound rows
        // are rebuilt even when their content is unchanged.
        rows = newRows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    class RowHolder(val root: LinearLayout) : RecyclerView.ViewHolder(root) {

        fun bind(cells: List<String>) {
            val ctx = root.context
            // Holders are recycled, so the previous row's cells are cleared first; without this a
            // reused row would keep its old cells and keep growing.
            root.removeAllViews()

            val cellWidth = ctx.resources.getDimensionPixelSize(DimenRes.gridCellWidth)
            val cellPadding = ctx.resources.getDimensionPixelSize(DimenRes.gridCellPadding)
            val cellTextSize = ctx.resources.getDimension(DimenRes.gridCellTextSize)
            val divWidth = ctx.resources.getDimensionPixelSize(DimenRes.gridDividerWidth)
            // The row height resource sets the height of both cells and dividers, so every child
            // in a row lines up.
            val divHeight = ctx.resources.getDimensionPixelSize(DimenRes.gridRowHeight)

            cells.forEachIndexed { colIdx, value ->
                root.addView(
                    createCellView(ctx, value, cellWidth, divHeight, cellPadding, cellTextSize)
                )
                // Dividers go only between cells: three cells give cell, divider, cell, divider,
                // cell; one cell gets no divider, and an empty list leaves the row empty.
                if (colIdx != cells.lastIndex) {
                    root.addView(createDivider(ctx, divWidth, divHeight))
                }
            }
        }

        fun createCellView(
            ctx: Context,
            value: String,
            width: Int,
            height: Int,
            padding: Int,
            textSizePx: Float,
        ): TextView {
            return TextView(ctx).apply {
                text = value
                // The size is given in pixels because getDimension has already converted the
                // resource to px; passing it as sp would scale it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                setTextColor(ContextCompat.getColor(ctx, ColorRes.cellText))
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                // Text longer than three lines is cut with an ellipsis at the end, since the
                // cell's height is fixed.
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(width, height)
            }
        }

        fun createDivider(ctx: Context, width: Int, height: Int): View {
            return View(ctx).apply {
                setBackgroundColor(ContextCompat.getColor(ctx, ColorRes.divider))
                layoutParams = LinearLayout.LayoutParams(width, height)
            }
        }
    }
}
