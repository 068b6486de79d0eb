/*
 * Shows a growing list of log lines in a RecyclerView, with an optional spinner row after the last
 * line while more lines are loading. appendItems is the only method that changes the data. It
 * appends strings, flips the loading flag and sends the insert and remove notifications that keep
 * the adapter in step with getItemCount. getItemViewType treats the position just past the last
 * line as the spinner. onCreateViewHolder builds either a selectable monospace TextView or a
 * centred indeterminate ProgressBar in code, and only text rows are bound.
 */
package app.ui.log

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.input.DimenRes
import androidx.core.content.ContextCompat
import theme.ColorRes

internal class LogListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_TEXT: Int = 0
        private const val VIEW_TYPE_LOADING: Int = 1

        private fun getFloatResource(context: Context, id: Int): Float =
            context.readFloatResource(id)

        /**
         * Passing true follows a resource reference to its final value, and typedValue.float
         * expects that value to be stored as a float.
         */
        private fun Context.readFloatResource(id: Int): Float {
            val typedValue = TypedValue()
            resources.getValue(id, typedValue, true)
            return typedValue.float
        }
    }

    private val items: MutableList<String> = mutableListOf()
    /**
     * While true, one extra spinner row sits at index items.size.
     */
    private var loading: Boolean = false

    fun appendItems(newItems: List<String>, isLoading: Boolean) {
        val hadLoading = loading
        val oldItemCount = items.size
        loading = isLoading

        // New lines go before any spinner, so the inserted range starts at the old count. For
        // example, 3 items plus 2 new ones notify positions 3 and 4, and a shown spinner moves
        // from position 3 to position 5.
        if (newItems.isNotEmpty()) {
            items.addAll(newItems)
            notifyItemRangeInserted(oldItemCount, newItems.size)
        }

        // The spinner position is read after the append, so it is items.size in both cases: a new
        // spinner is inserted at the new end, and an old one is removed from just past the last
        // line.
        if (hadLoading != isLoading) {
            val loadingItemPosition = items.size
            if (isLoading) {
                notifyItemInserted(loadingItemPosition)
            } else {
                notifyItemRemoved(loadingItemPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size + if (loading) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (loading && position == items.size) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == VIEW_TYPE_LOADING) {
            LoadingViewHolder(createLoadingView(context))
        } else {
            TextViewHolder(createTextView(context))
        }
    }

    /**
     * Spinner rows hold no data, so there is nothing to bind for them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextViewHolder) {
            holder.textView.text = items[position]
        }
    }

    private fun createTextView(context: Context): TextView {
        val textView = TextView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        textView.typeface = Typeface.MONOSPACE
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenRes.logTextSize))
        textView.setTextColor(ContextCompat.getColor(context, ColorRes.textColor))
        // Only the spacing multiplier comes from resources; the extra spacing stays at 0.
        textView.setLineSpacing(0f, getFloatResource(context, DimenRes.logLineSpacing))
        textView.setTextIsSelectable(true)
        return textView
    }

    private fun createLoadingView(context: Context): View {
        val loadingSize = context.resources.getDimensionPixelSize(DimenRes.loadingSize)
        val loadingPadding = context.resources.getDimensionPixelSize(DimenRes.loadingPadding)
        val container = FrameLayout(context)
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        container.setPadding(0, loadingPadding, 0, loadingPadding)

        val progressBar = ProgressBar(context)
        val progressBarLayoutParams = FrameLayout.LayoutParams(
            loadingSize,
            loadingSize,
            Gravity.CENTER
        )
        progressBar.layoutParams = progressBarLayoutParams
        progressBar.isIndeterminate = true
        container.addView(progressBar)
        return container
    }

    class TextViewHolder(
        val textView: TextView
    ) : RecyclerView.ViewHolder(textView)

    class LoadingViewHolder(loadingView: View) : RecyclerView.ViewHolder(loadingView)
}
