/*
 * Shows one template's details in a bottom-sheet dialog: a horizontally paged image preview with
 * page dots, a title, tag chips, a description, and buttons that report the user's choice through
 * a callback. Callers build it with newInstance, which stores the item, scene, tracking map and
 * callback in plain fields. onCreateView then binds images, details and actions from those fields.
 * The scene decides which controls appear and which tracking events fire: IMAGE gets a header with
 * two actions and a collapsible description, SHEET and the rest get a single title button. The
 * actionTaken and closed flags allow at most one use action per sheet, and a close event fires
 * only when no action was taken.
 */
package com.altavik.shared.template_selector.internal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.cybetor.core.models.template_selector.TemplateSelectorAction
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import app.common.ids.ResourceIds
import app.template.TemplateDetailBinding
import app.imageload.clearImages
import app.imageload.loadImage
import kotlin.math.max
import app.resids.DrawableIds
import app.resids.PluralIds
import app.resids.StringIds
import app.chat.input.DimenRes as StyleIds
import templateselector.getDescriptionText
import templateselector.getDisplayName
import templateselector.getImageUrls
import templateselector.getItemId
import templateselector.isHidden
import templateselector.resolveTags
import theme.ColorRes
import app.tracking2.TemplateTracker

internal class TemplateDetailBottomSheet : BottomSheetDialogFragment() {

    companion object {

        /**
         * Stores the values in fields rather than in fragment arguments, so a sheet recreated by
         * the system after a configuration change or process death comes back with item null and
         * dismisses itself in onCreate.
         */
        fun newInstance(
            item: TemplateSelectorItem,
            scene: TemplateSelectorScene,
            trackParams: Map<String, Any?>,
            onUse: (TemplateSelectorItem, TemplateSelectorAction) -> Unit
        ): TemplateDetailBottomSheet {
            return TemplateDetailBottomSheet().apply {
                this.item = item
                this.scene = scene
                this.trackParams = trackParams
                this.onUse = onUse
            }
        }
    }

    /**
     * Null only when the sheet was created without newInstance or was recreated by the system;
     * every binding and tracking path checks it first.
     */
    private var item: TemplateSelectorItem? = null
    /**
     * Used by the scene checks below and by getCornerRadius; PPT is the value when none was set.
     */
    private var scene: TemplateSelectorScene = TemplateSelectorScene.PPT
    private var trackParams: Map<String, Any?> = emptyMap()

    /**
     * Receives the chosen item and action exactly once, because every action handler checks and
     * sets actionTaken before invoking it.
     */
    private var onUse: ((TemplateSelectorItem, TemplateSelectorAction) -> Unit)? = null
    /**
     * Tracks whether the description shows all its lines. refreshExpandVisibility reads it later,
     * after layout, to decide on the expand control.
     */
    private var expanded: Boolean = false
    /**
     * Set by the first use or reference click, so a second tap before the dismissal finishes
     * neither tracks nor calls onUse again.
     */
    private var actionTaken: Boolean = false
    /**
     * Set once a close event has been tracked, so repeated dismiss calls report close only once.
     */
    private var closed: Boolean = false

    override fun getTheme(): Int {
        return StyleIds.bottomSheetTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closes a recreated sheet at once. reportClose then does nothing, because it also returns
        // on a null item.
        if (item == null) {
            dismiss()
        }
    }

    // ---------- UI ----------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TemplateDetailBinding.inflate(inflater, container, false)
        // With no item, the inflated but unbound layout is returned; the dismiss queued in
        // onCreate removes it.
        val currentItem = item ?: return binding.root

        binding.backButton.setOnClickListener {
            dismiss()
        }
        bindImages(binding, currentItem.getImageUrls())
        bindDetails(binding, currentItem)
        bindActions(binding, currentItem)

        // The introduction-show event fires for every scene, and at most one of the scene-specific
        // show events fires after it.
        TemplateTracker.trackSlideTemplateIntroductionShow(currentItem.getItemId(), trackParams)
        if (isImageScene()) {
            TemplateTracker.trackHomeImageTemplateDetailShow(currentItem, trackParams)
        } else if (isSheetScene()) {
            TemplateTracker.trackHomeExcelTemplateDetailShow(currentItem, trackParams)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return
        // Caps the sheet at 90% of the screen height, e.g. 2400 px tall gives 2160 px.
        val height = (resources.displayMetrics.heightPixels * 0.9f).toInt()

        // Assigning the same params object back triggers a relayout so the WRAP_CONTENT height
        // takes effect. The sheet then sizes to its content up to maxHeight.
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheet.layoutParams = bottomSheet.layoutParams

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.maxHeight = height
        // With skipCollapsed and STATE_EXPANDED, the sheet opens fully, and dragging it down hides
        // it rather than stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Every way of closing from code goes through this, including the action handlers, so the
     * close event is decided before the dialog goes away.
     */
    override fun dismiss() {
        reportClose()
        super.dismiss()
    }

    private fun bindImages(binding: TemplateDetailBinding, urls: List<String>) {
        // Clears indicators and the old adapter first, so rebinding never shows stale pages or
        // dots.
        binding.infoContainer.removeAllViews()
        binding.pageList.adapter = null
        if (urls.isEmpty()) {
            binding.infoContainer.visibility = View.GONE
            return
        }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.pageList.layoutManager = layoutManager
        binding.pageList.isNestedScrollingEnabled = false

        binding.pageList.adapter = UrlAdapter(urls)

        binding.pageList.clearOnScrollListeners()
        // PagerSnapHelper.attachToRecyclerView throws if the list already has a fling listener, so
        // the old one is cleared before a new helper attaches.
        binding.pageList.onFlingListener = null

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.pageList)

        // Indicators appear only for two or more images; a single image or an empty list hides the
        // container.
        if (urls.size > 1) {
            updateIndicators(binding, urls.size, 0)
            binding.pageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only a settled scroll updates the dots, using whichever page the snap helper
                    // centred, so mid-fling positions never flash.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val snapView = snapHelper.findSnapView(layoutManager)
                        if (snapView != null) {
                            val position = layoutManager.getPosition(snapView)
                            if (position != RecyclerView.NO_POSITION) {
                                updateIndicators(binding, urls.size, position)
                            }
                        }
                    }
                }
            })
            binding.infoContainer.visibility = View.VISIBLE
        } else {
            binding.infoContainer.visibility = View.GONE
        }
    }

    private fun bindDetails(binding: TemplateDetailBinding, item: TemplateSelectorItem) {
        // The footer text and the bottom spacer share visibility, so both appear only for hidden
        // items.
        val isHidden = item.isHidden
        binding.footerText.visibility = if (isHidden) View.VISIBLE else View.GONE
        binding.bottomSpacer.visibility = binding.footerText.visibility

        var displayName = item.getDisplayName()
        if (displayName.isBlank()) {
            displayName = getString(PluralIds.defaultTitle)
        }
        binding.footerTitle.text = displayName

        binding.footerContainer.visibility =
            if (displayName.isBlank() && !isHidden) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // resolveTags gets fallbackTags as a function reference, so the three fallback strings are
        // only read if it calls it.
        val tags = resolveTags(scene, item.tags, ::fallbackTags)
        // Old chips are removed before adding, so rebinding never duplicates tags.
        binding.tagGroup.removeAllViews()
        if (tags.isEmpty()) {
            binding.tagGroup.visibility = View.GONE
        } else {
            tags.forEach { tag ->
                binding.tagGroup.addView(createChip(tag))
            }
            binding.tagGroup.visibility = View.VISIBLE
        }

        val description = item.getDescriptionText().trim()
        binding.subtitle.text = description
        binding.subtitle.visibility = if (description.isBlank()) View.GONE else View.VISIBLE

        // Only IMAGE scenes with a description start collapsed at ten lines. The expand control
        // stays hidden until after layout, when refreshExpandVisibility can measure the text.
        if (isImageScene() && description.isNotBlank()) {
            setExpanded(binding, false)
            binding.tagContainer.visibility = View.GONE
            // Posting waits for the TextView to be laid out, because its layout is null before the
            // first pass.
            binding.subtitle.post { refreshExpandVisibility(binding) }
            binding.tagContainer.setOnClickListener {
                onExpandClick(item, binding)
            }
        } else {
            // Other scenes show the whole description with no ellipsis and no expand control.
            expanded = false
            binding.subtitle.maxLines = Int.Companion.MAX_VALUE
            binding.subtitle.ellipsize = null
            binding.tagContainer.visibility = View.GONE
        }
    }

    private fun bindActions(binding: TemplateDetailBinding, item: TemplateSelectorItem) {
        // The title button is bound in every scene but is only visible outside IMAGE scenes, where
        // the header's two buttons take its place.
        binding.title.setOnClickListener {
            onUseClick(item)
        }
        if (isImageScene()) {
            binding.headerContainer.visibility = View.VISIBLE
            binding.title.visibility = View.GONE
            binding.priceValue.setOnClickListener {
                onReferenceClick(item)
            }

            binding.infoTitle.setOnClickListener {
                onUsePromptClick(item)
            }
        } else {
            binding.headerContainer.visibility = View.GONE
            binding.title.visibility = View.VISIBLE
        }
        setupInsets(binding)
    }

    private fun createChip(label: String): Chip {
        return Chip(requireContext()).apply {
            text = label
            isClickable = false
            isCheckable = false
            chipBackgroundColor =
                ContextCompat.getColorStateList(context, ColorRes.colorSurface)
            setTextColor(ContextCompat.getColor(context, ColorRes.colorText))
            // Chip.textSize takes sp, so the pixel dimension is divided by the scaled density,
            // e.g. 36 px at 3.0 gives 12 sp.
            textSize =
                resources.getDimension(StringIds.tagTextSize) /
                        resources.displayMetrics.scaledDensity
            chipCornerRadius = resources.getDimension(StringIds.tagCornerRadius)
            chipStartPadding = resources.getDimension(StringIds.tagHorizontalPadding)
            chipEndPadding = resources.getDimension(StringIds.tagHorizontalPadding)
            // The minimum height is the text size plus vertical padding on both sides, e.g. 36 px
            // text with 6 px padding gives 48 px. The text paddings are zeroed so only the chip
            // paddings set the width.
            chipMinHeight =
                resources.getDimension(StringIds.tagVerticalPadding) * 2 +
                        resources.getDimension(StringIds.tagTextSize)
            textStartPadding = 0f
            textEndPadding = 0f
            chipStrokeWidth = 0f
        }
    }

    private fun fallbackTags(): List<String> {
        return listOf(
            getString(PluralIds.fallbackTagFirst),
            getString(PluralIds.fallbackTagSecond),
            getString(PluralIds.fallbackTagThird)
        )
    }

    /**
     * Both the background and the stroke drawables read this, so the fill and its border share one
     * radius. DOCUMENT scenes use their own radius.
     */
    private fun getCornerRadius(): Float {
        return resources.getDimension(
            if (scene == TemplateSelectorScene.DOCUMENT) {
                StringIds.documentCornerRadius
            } else {
                StringIds.previewCornerRadius
            }
        )
    }

    private fun createThumbnail(context: Context): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = createBackgroundDrawable()
            foreground = createStrokeDrawable()
            // Clips the loaded image to the background's rounded outline, while the stroke drawn
            // as a foreground stays on top of the image.
            clipToOutline = true
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun createBackgroundDrawable(): GradientDrawable {
        val radius = getCornerRadius()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(requireContext(), ColorRes.colorSurface))
            cornerRadius = radius
        }
    }

    private fun createStrokeDrawable(): GradientDrawable {
        val radius = getCornerRadius()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT)
            setStroke(
                resources.getDimensionPixelSize(StringIds.previewStrokeWidth),
                ContextCompat.getColor(requireContext(), ColorRes.colorBorder)
            )
            cornerRadius = radius
        }
    }

    /**
     * The active dot is wider than the rest, and every dot except the last gets an end margin, so
     * the row has no trailing gap.
     */
    private fun createIndicator(active: Boolean, isLast: Boolean, onClick: () -> Unit): View {
        return View(requireContext()).apply {
            background = ContextCompat.getDrawable(
                context,
                if (active) DrawableIds.indicatorActive else DrawableIds.indicatorInactive
            )
            setOnClickListener { onClick() }
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(
                    if (active) StringIds.indicatorActiveWidth else StringIds.indicatorSize
                ),
                resources.getDimensionPixelSize(StringIds.indicatorSize)
            ).apply {
                if (!isLast) marginEnd = resources.getDimensionPixelSize(StringIds.indicatorSpacing)
            }
        }
    }

    /**
     * Rebuilds every dot on each call, e.g. count 3 with activeIndex 1 gives inactive, active,
     * inactive. Tapping dot i smooth-scrolls to page i, and the scroll listener then re-marks it
     * once the list settles.
     */
    private fun updateIndicators(binding: TemplateDetailBinding, count: Int, activeIndex: Int) {
        binding.infoContainer.removeAllViews()
        for (i in 0 until count) {
            binding.infoContainer.addView(createIndicator(i == activeIndex, i == count - 1) {
                binding.pageList.smoothScrollToPosition(i)
            })
        }
    }

    private fun setExpanded(binding: TemplateDetailBinding, value: Boolean) {
        expanded = value
        // Collapsed means at most ten lines with an end ellipsis, which is the state
        // refreshExpandVisibility measures.
        binding.subtitle.maxLines = if (value) Int.Companion.MAX_VALUE else 10
        binding.subtitle.ellipsize = if (value) null else TextUtils.TruncateAt.END
        binding.priceLabel.setText(if (value) ResourceIds.textCollapse else ResourceIds.textExpand)
        binding.previewImage.rotation = if (value) 180f else 0f
        // Expanding hides the control; collapsing leaves its visibility unchanged, because only
        // refreshExpandVisibility can tell after layout whether it is needed.
        binding.tagContainer.visibility = if (value) View.GONE else binding.tagContainer.visibility
    }

    // The expand control is shown only when the description is cut off at its tenth line.
    private fun refreshExpandVisibility(binding: TemplateDetailBinding) {
        if (expanded) {
            binding.tagContainer.visibility = View.GONE
            return
        }
        val layout = binding.subtitle.layout
        if (layout == null) {
            binding.tagContainer.visibility = View.GONE
            return
        }
        // Line index 9 is the tenth and last visible line. Text cut there has a nonzero ellipsis
        // count on it, while text of exactly ten lines shows no control.
        val canExpand = layout.lineCount > 9 && layout.getEllipsisCount(9) > 0
        binding.tagContainer.visibility = if (canExpand) View.VISIBLE else View.GONE
    }

    private fun onExpandClick(item: TemplateSelectorItem, binding: TemplateDetailBinding) {
        // Expanding is tracked but not treated as an action, so it does not set actionTaken or
        // block a later close event.
        TemplateTracker.trackHomeImageTemplateDetailClick(
            item,
            trackParams,
            "expand_prompt"
        )
        setExpanded(binding, true)
    }

    private fun setupInsets(binding: TemplateDetailBinding) {
        // The listener follows later inset changes, and returns the insets unconsumed so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyBottomInset(binding, insets)
            insets
        }
        // The posted read sizes the spacer from the insets already present once the root is
        // attached, before any new dispatch reaches the listener.
        binding.root.post {
            applyBottomInset(binding, ViewCompat.getRootWindowInsets(binding.root))
        }
    }

    private fun applyBottomInset(binding: TemplateDetailBinding, insets: WindowInsetsCompat?) {
        val bottomInset = insets
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?.bottom
            ?: 0
        // The spacer is at least its minimum height, or the system bar inset if that is larger,
        // e.g. a 24 px minimum with a 63 px bar gives 63 px, and no insets gives 24 px.
        val target = max(
            ((resources.getDimensionPixelSize(StringIds.bottomSpacerMinHeight)).toInt()),
            bottomInset
        )
        val layoutParams = binding.topSpacer.layoutParams as? LinearLayout.LayoutParams ?: return
        // Params are reassigned only on a real change, because each assignment requests another
        // layout pass.
        if (layoutParams.height != target) {
            layoutParams.height = target
            binding.topSpacer.layoutParams = layoutParams
        }
    }

    // ---------- 动作 ----------

    private fun onUsePromptClick(item: TemplateSelectorItem) {
        // This and the two handlers below share the actionTaken guard and end in dismiss. Because
        // actionTaken is set first, reportClose then skips the close event.
        if (actionTaken) return
        actionTaken = true
        TemplateTracker.trackSlideTemplateIntroductionUseClick(
            item.getItemId(),
            trackParams
        )
        TemplateTracker.trackHomeImageTemplateDetailClick(
            item,
            trackParams,
            "use_prompt"
        )
        onUse?.invoke(item, TemplateSelectorAction.USE_PROMPT)
        dismiss()
    }

    private fun onUseClick(item: TemplateSelectorItem) {
        if (actionTaken) return
        actionTaken = true
        TemplateTracker.trackSlideTemplateIntroductionUseClick(
            item.getItemId(),
            trackParams
        )
        // Only SHEET scenes record the detail click here, while the introduction event fires for
        // every scene.
        if (isSheetScene()) {
            TemplateTracker.trackHomeExcelTemplateDetailClick(
                item,
                trackParams,
                "use"
            )
        }
        onUse?.invoke(item, TemplateSelectorAction.AS_REFERENCE)
        dismiss()
    }

    private fun onReferenceClick(item: TemplateSelectorItem) {
        if (actionTaken) return
        actionTaken = true
        TemplateTracker.trackSlideTemplateIntroductionUseClick(
            item.getItemId(),
            trackParams
        )
        TemplateTracker.trackHomeImageTemplateDetailClick(
            item,
            trackParams,
            "as_reference"
        )
        onUse?.invoke(item, TemplateSelectorAction.AS_REFERENCE)
        dismiss()
    }

    private fun reportClose() {
        // The close event fires only when no action was taken and none was reported before. closed
        // is set only when an item exists to track.
        if (actionTaken || closed) return
        val currentItem = item ?: return
        closed = true
        // Scenes other than IMAGE and SHEET mark the sheet closed but send no close event.
        if (isImageScene()) {
            TemplateTracker.trackHomeImageTemplateDetailClick(
                currentItem,
                trackParams,
                "close"
            )
        } else if (isSheetScene()) {
            TemplateTracker.trackHomeExcelTemplateDetailClick(
                currentItem,
                trackParams,
                "close"
            )
        }
    }

    private fun isImageScene(): Boolean {
        return scene == TemplateSelectorScene.IMAGE
    }

    private fun isSheetScene(): Boolean {
        return scene == TemplateSelectorScene.SHEET
    }

    /**
     * It is an inner class so it can build thumbnails with the fragment's resources and scene
     * radius. It shows one page per URL in list order.
     */
    private inner class UrlAdapter(private val urls: List<String>) :
        RecyclerView.Adapter<UrlAdapter.ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val imageView = createThumbnail(parent.context)
            return ImageViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Each bind loads the URL for that position, with the same placeholder used while
            // loading, on error and for a missing URL.
            holder.loadImage(urls[position])
        }

        override fun onViewRecycled(holder: ImageViewHolder) {
            // Clears the image before the holder is reused, so a recycled view never shows the
            // previous page's picture while its new one loads.
            holder.clearImage()
            super.onViewRecycled(holder)
        }

        override fun getItemCount(): Int = urls.size

        /**
         * Holds the single ImageView that forms the whole page, and wraps loading and clearing so
         * the adapter never reaches the view directly.
         */
        inner class ImageViewHolder(private val imageView: ImageView) :
            RecyclerView.ViewHolder(imageView) {
            fun loadImage(url: String) {
                imageView.loadImage(
                    url = url,
                    placeHolder = DrawableIds.imagePlaceholder,
                    error = DrawableIds.imagePlaceholder,
                    fallback = DrawableIds.imagePlaceholder
                )
            }

            fun clearImage() {
                imageView.clearImages()
            }
        }
    }
}
