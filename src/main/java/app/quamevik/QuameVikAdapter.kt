/*
 * RecyclerView adapter that shows legacy work items followed by one footer row. submitRows wraps
 * the items through LegacyRowBuilder, so an empty list shows no footer at all. Each row kind maps
 * to a view type: items get a bound ProjectAnalytics holder and the footer gets a plain text
 * holder. Item holders receive the open and download callbacks when created and the adapter
 * position when bound. DiffCallback matches items by stableId and treats the footer as the same
 * row across lists.
 */
package app.quamevik

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvetra.tiangong.R
import app.ui.binding8.MyWorksPreviewBinding
import theme.ColorRes
import app.common.ids.ResourceIds

class QuameVikAdapter(
    private val onOpen: (LegacyMyWorkItem, Int) -> Unit,
    private val onDownload: (LegacyMyWorkItem) -> Unit,
) : ListAdapter<CacheConfig, RecyclerView.ViewHolder>(DiffCallback) {

    companion object {
        private const val ITEM_TYPE = 1
        private const val FOOTER_TYPE = 2
    }

    fun submitRows(items: List<LegacyMyWorkItem>) {
        submitList(LegacyRowBuilder.toRows(items))
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CacheConfig.Item -> ITEM_TYPE
            CacheConfig.Footer -> FOOTER_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE -> {
                val binding = MyWorksPreviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                ProjectAnalytics(binding, onOpen, onDownload)
            }
            FOOTER_TYPE -> TextViewHolder(createFooterView(parent))
            else -> throw IllegalStateException("Unsupported QuameVik viewType=$viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is CacheConfig.Item -> (holder as ProjectAnalytics).bind(row.get(), position)
            // The footer text is fixed when the view is created, so binding has nothing to update.
            CacheConfig.Footer -> Unit
        }
    }

    fun createFooterView(parent: ViewGroup): TextView {
        // The same padding is applied to both top and bottom below.
        val padding = parent.resources.getDimensionPixelSize(R.dimen.project_my_works_footer_vertical_padding)
        return TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            gravity = Gravity.CENTER
            includeFontPadding = false
            setText(ResourceIds.footer_text)
            setTextColor(ContextCompat.getColor(context, ColorRes.footer_text_color))
            // getDimension already returns pixels, so the size is given in PX to avoid scaling it
            // a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.project_my_works_footer_text_size),
            )
            setPadding(0, padding, 0, padding)
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<CacheConfig>() {
        override fun areItemsTheSame(oldItem: CacheConfig, newItem: CacheConfig): Boolean {
            return when {
                oldItem is CacheConfig.Item && newItem is CacheConfig.Item ->
                    oldItem.get().stableId == newItem.get().stableId
                oldItem is CacheConfig.Footer && newItem is CacheConfig.Footer -> true
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: CacheConfig, newItem: CacheConfig): Boolean {
            // Compares whole rows with equals, so a change in any compared field triggers a rebind
            // even when the stableId is unchanged.
            return oldItem == newItem
        }
    }

    class TextViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)
}
