/*
 * Shows template cover cards for one scene in a RecyclerView, with an optional trailing loading
 * row for paging. The caller supplies items and paging flags through setData, which rebinds
 * everything. Each bind reports the item through onCardShown. After the posted layout pass, it
 * also reports the item's position through onNearEnd so the caller can ask for the next page. Card
 * and expand taps go to onCardClick and onExpandClick. The scene fixed at construction decides
 * each card's aspect ratio and image overscan.
 */
package templateselector.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.imageload.clearImages
import app.imageload.loadImage
import app.template.TemplateItemBinding
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.altavik.core.ui.loading.SkyLoadingView
import templateselector.getCoverUrl
import templateselector.isHidden
import templateselector.res.R

internal class TemplateSelectorAdapter(
    private val scene: TemplateSelectorScene,
    private val onCardClick: (TemplateSelectorItem) -> Unit,
    private val onExpandClick: (TemplateSelectorItem) -> Unit,
    private val onCardShown: (TemplateSelectorItem) -> Unit,
    private val onNearEnd: (Int) -> Unit,
) : RecyclerView.Adapter<TemplateSelectorAdapter.BaseViewHolder>() {
    private var templates: List<TemplateSelectorItem> = emptyList()

    /**
     * isLoadingMore only toggles the spinner inside the footer; hasMoreItems alone keeps the
     * footer row present with the spinner hidden.
     */
    private var isLoadingMore = false

    private var hasMoreItems = false

    // A trailing loading row is shown while more items are loading or still available.
    val shouldShowFooter: Boolean
        get() = templates.isNotEmpty() && (isLoadingMore || hasMoreItems)

    fun setData(templates: List<TemplateSelectorItem>, isLoadingMore: Boolean, hasMoreItems: Boolean) {
        this.templates = templates
        this.isLoadingMore = isLoadingMore
        this.hasMoreItems = hasMoreItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Example: 10 templates with hasMoreItems true gives 11 rows, the last being the footer;
        // an empty list gives 0 rows whatever the flags are.
        return templates.size + if (shouldShowFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past templates.size can only be the footer, since getItemCount adds
        // at most one extra row.
        return if (position < templates.size) VIEW_TYPE_TEMPLATE else VIEW_TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            LoadingViewHolder(parent)
        } else {
            val binding = TemplateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TemplateViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            holder.setLoading(isLoadingMore)
            return
        }

        val item = templates[position]
        (holder as TemplateViewHolder).bind(item)
        // Fires on every bind, including rebinds after setData or scrolling back, so the same item
        // can be reported more than once.
        onCardShown(item)
        // Report the bound position after layout so the caller can decide whether to load more.
        holder.itemView.post {
            val currentPosition = holder.bindingAdapterPosition
            // The holder's position may change or vanish before the posted block runs; a position
            // now past the list, for example after setData shrank it, is skipped.
            if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= templates.size) {
                return@post
            }
            onNearEnd(currentPosition)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is TemplateViewHolder) {
            // Clears the cover through clearImages before the holder is reused for another item.
            holder.clearCover()
        }
        super.onViewRecycled(holder)
    }

    inner class TemplateViewHolder(private val binding: TemplateItemBinding) : BaseViewHolder(binding.root) {
        fun bind(item: TemplateSelectorItem) {
            // Any scene other than DOCUMENT or WEBSITE, PPT included, uses PPT_RATIO.
            binding.root.widthHeightRatio = when (scene) {
                TemplateSelectorScene.DOCUMENT -> DOCUMENT_RATIO
                TemplateSelectorScene.WEBSITE -> WEBSITE_RATIO
                else -> PPT_RATIO
            }
            // Only PPT covers get PPT_OVERSCAN_SCALE; every other scene uses a scale of 1.
            binding.image.overscanScale = if (scene == TemplateSelectorScene.PPT) PPT_OVERSCAN_SCALE else 1f
            binding.image.loadImage(
                url = item.getCoverUrl(),
                R.drawable.template_cover_placeholder,
                R.drawable.template_cover_placeholder,
                R.drawable.template_cover_placeholder,
            )
            // The label is shown exactly when the item's isHidden is true.
            binding.label.isVisible = item.isHidden
            binding.container.setOnClickListener {
                onCardClicked(item, it)
            }
            binding.actionButton.setOnClickListener {
                onExpandClicked(item, it)
            }
        }

        fun clearCover() {
            binding.image.clearImages()
        }

        private fun onCardClicked(item: TemplateSelectorItem, view: View) {
            onCardClick(item)
        }

        private fun onExpandClicked(item: TemplateSelectorItem, view: View) {
            onExpandClick(item)
        }
    }

    /**
     * True only for the last row while the footer is shown, for example position 10 with 10
     * templates.
     */
    fun isFooter(position: Int) = shouldShowFooter && position == templates.size

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Built in code without a layout file: a full-width FrameLayout whose height comes from
     * R.dimen.dp_68, holding a centered spinner sized from R.dimen.dp_20.
     */
    class LoadingViewHolder(parent: ViewGroup) : BaseViewHolder(
        FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelSize(R.dimen.dp_68),
            )
        },
    ) {
        private val loadingView: SkyLoadingView

        init {
            val size = parent.resources.getDimensionPixelSize(R.dimen.dp_20)

            loadingView = SkyLoadingView(parent.context).apply {
                layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
            }

            (itemView as FrameLayout).addView(loadingView)
        }

        fun setLoading(isLoading: Boolean) {
            loadingView.isVisible = isLoading
        }
    }

    private companion object {
        const val VIEW_TYPE_TEMPLATE = 0

        const val VIEW_TYPE_LOADING = 1

        const val DOCUMENT_RATIO = 0.75f

        const val PPT_RATIO = 1.7368422f

        const val PPT_OVERSCAN_SCALE = 1.04f

        const val WEBSITE_RATIO = 0.8411215f
    }
}
