/*
 * Shows one chat image inside a canvas shaped by the selected aspect ratio, lets the user switch
 * ratios, and on confirm hands an outpaint result to the host activity. onViewCreated reads the
 * item from the arguments and records whether its width and height are known. It builds the ratio
 * row, then posts image loading until after layout. With a known size the canvas is laid out
 * before loading; otherwise the size is taken from the loaded drawable and the canvas is laid out
 * then. binding, the image size fields, ratio and the pending layout listener are shared by all
 * steps, and binding is nulled in onDestroyView, which is why the async callbacks check it first.
 */
package com.altavik.shared.artifact.design

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.artifact.ArtifactDimenIds
import app.artifact.ArtifactIconIds
import app.artifact.ArtifactStringIds

import app.artifact.binding.MultiImageBinding

import app.multiimage.ActiveProbe
import app.multiimage.AspectRatio
import app.multiimage.displayOf
import app.multiimage.ImageEventTracker
import app.multiimage.ImageExpandCalculator
import app.multiimage.ImageSizeCalculator
import app.multiimage.MultiImageDetailView

import app.imageload.clearImages
import app.imageload.loadProgressive
import app.imageload.processUrl


import app.landemex.LogRegistry

import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.zallerio.lib.arch.base.BaseFragment

import app.watermark.WatermarkStyle

import insets.EdgeToEdgeUtils

/**
 * 扩图面板 Fragment。
 *
 * 选择目标比例后，将扩图参数作为 detail result 交给宿主页面。
 */
class MultiImageOutpaintFragment : BaseFragment(), ActiveProbe {

    companion object {
        // 通过 args 接收当前图片。
        fun newInstance(item: ChatV2MultiImageItem): MultiImageOutpaintFragment {
            // The argument key must match the one read back in onViewCreated; a mismatch leaves
            // the fragment with the fallback item.
            return MultiImageOutpaintFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("multi_image_outpaint_item", item)
                }
            }
        }

        /**
         * Adds the system-bar bottom inset to a padding captured once, so repeated inset
         * dispatches replace the value instead of stacking it. Example: base 24px with a 48px
         * navigation bar gives 72px. The insets are returned unconsumed.
         */
        private fun applyBottomInsets(
            scrollView: HorizontalScrollView,
            basePaddingBottom: Int,
            target: View,
            windowInsets: WindowInsetsCompat,
        ): WindowInsetsCompat {
            val bottom = basePaddingBottom + windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars(),
            ).bottom
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                bottom,
            )
            return windowInsets
        }
    }

    /**
     * Null outside the createView to onDestroyView span; the `!!` sites assume the view is alive,
     * while load callbacks check for null first.
     */
    private var binding: MultiImageBinding? = null
    private lateinit var item: ChatV2MultiImageItem
    /**
     * Zero means the size is unknown; when the item lacks a size, onDrawableReady fills these from
     * the drawable.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var hasValidSize: Boolean = false
    /**
     * The single pending one-shot watermark sync listener; it is kept here so it can be removed
     * early.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Drives the button highlight, the canvas shape and the expand parameters sent on confirm.
     */
    private var ratio: AspectRatio = AspectRatio.ORIGINAL

    private fun setupInsets() {
        val scrollView = binding!!.thumbnailScroll
        // Read before the listener is installed, so the layout's own padding stays the baseline
        // for every inset pass.
        val basePaddingBottom = scrollView.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { view, windowInsets ->
            applyBottomInsets(scrollView, basePaddingBottom, view, windowInsets)
        }

        // Asks for a fresh inset dispatch so the listener runs even if insets were already
        // delivered to this view tree.
        ViewCompat.requestApplyInsets(binding!!.root)
    }

    /**
     * Null when there is no activity or it does not implement the host type; back, confirm and the
     * source lookup then do nothing or use defaults.
     */
    private fun getOuterHost(): MultiImageDetailView? = activity as? MultiImageDetailView

    // ===== BaseFragment =====

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = MultiImageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument falls back to a default-constructed item instead of
        // throwing.
        item = readItemArgument(
            requireArguments(),
            "multi_image_outpaint_item",
        ) ?: ChatV2MultiImageItem()
        // Null or non-positive sizes become 0; for example width 1080 with height null leaves
        // hasValidSize false, so the size comes from the drawable.
        imageWidth = item.width?.takeIf { it > 0 } ?: 0
        imageHeight = item.height?.takeIf { it > 0 } ?: 0
        hasValidSize = imageWidth > 0 && imageHeight > 0
        setupViews()
        reportSource()
        renderRatioButtons()
        // 等布局完成后再加载图片
        binding!!.loadingFrame.post {
            // Canvas sizing and the load size overrides read loadingFrame's measured size, which
            // is only non-zero once layout has run.
            postLoadImage()
        }
    }

    private fun setupViews() {
        binding!!.apply {
            // Only the top inset is handled here; the bottom inset is applied to the thumbnail
            // scroll by setupInsets.
            EdgeToEdgeUtils.applyStatusBarInset(contentRoot)
            setupInsets()
            placeholderView.setIndicatorAndTextColor(
                requireContext().getColor(ArtifactStringIds.normalText),
            )
            actionButton.setOnClickListener { onBackClick(it) }
            labelText.apply {
                // The confirm label stays disabled until showResult enables it.
                isEnabled = false
                setOnClickListener { onConfirmClick(it) }
            }
        }
    }

    /**
     * Always reports inactive, whatever the load or selection state.
     */
    override fun isActive(): Boolean = false

    // ===== UI 行为 =====

    private fun onBackClick(view: View) {
        getOuterHost()?.onDismissRequested()
    }

    private fun onConfirmClick(view: View) {
        confirmOutpaint()
    }

    /**
     * Leaves the placeholder untouched, so every caller first calls showLoading(false).
     */
    private fun showError() {
        binding!!.apply {
            overlay.visibility = View.VISIBLE
            imageFrame.visibility = View.GONE
            labelText.isEnabled = false
            watermarkView.reset()
        }
    }

    /**
     * Both values hide the canvas and overlay, disable confirm and reset the watermark; only the
     * placeholder follows the flag.
     */
    private fun showLoading(show: Boolean) {
        binding!!.apply {
            placeholderView.visibility = if (show) View.VISIBLE else View.GONE
            imageFrame.visibility = View.GONE
            overlay.visibility = View.GONE
            labelText.isEnabled = false
            watermarkView.reset()
        }
    }

    /**
     * The only state that enables confirm.
     */
    private fun showResult() {
        binding!!.apply {
            placeholderView.visibility = View.GONE
            overlay.visibility = View.GONE
            imageFrame.visibility = View.VISIBLE
            labelText.isEnabled = true
        }
        showWatermark()
    }

    /**
     * Shows the canvas with confirm still disabled.
     */
    private fun showCanvas() {
        binding!!.apply {
            placeholderView.visibility = View.GONE
            overlay.visibility = View.GONE
            imageFrame.visibility = View.VISIBLE
            labelText.isEnabled = false
        }
        showWatermark()
    }

    private fun showWatermark() {
        val b = binding!!
        b.watermarkView.update(
            shown = true,
            style = WatermarkStyle.ImageCompact,
            imageView = b.imageView,
        )
        // The watermark is positioned against the image view, so it is synced again after the next
        // layout.
        attachLayoutListener()
    }

    private fun postLoadImage() {
        loadImage()
    }

    // ===== 图片加载 =====

    private fun loadImage() {
        // With a known size, previewUrl is preferred and displayOf() is used when it is blank;
        // without one, displayOf() is always used. confirmOutpaint repeats this choice, and both
        // must agree.
        val url = if (hasValidSize) item.previewUrl.ifBlank { item.displayOf() }
        else item.displayOf()

        if (url.isBlank()) {
            showLoading(false)
            showError()
            logConfirmSkip()
            return
        }

        showLoading(true)

        // With a known size the canvas is sized first, so a failed size computation ends in the
        // error state before any request is made.
        if (hasValidSize && !applyCanvasLayout()) {
            showLoading(false)
            showError()
            logConfirmSkip()
            return
        }

        // Known size: the image width just set by applyCanvasLayout; otherwise the available
        // canvas width. At least 1 either way.
        val frameWidth = if (hasValidSize) {
            binding!!.imageView.layoutParams.width
        } else {
            getCanvasAvailableWidth()
        }.coerceAtLeast(1)

        // 原图地址转为 webp 格式
        val highUrl = processUrl(url, format = "webp")

        // 低清图按 20% 宽度处理，与原地址相同时不使用
        val thumbWidth = (frameWidth * 0.2f).toInt()
        // For example, a 900px frame asks for a 180px-wide preview.
        val lowUrl = processUrl(url, width = thumbWidth, format = "webp")
            .takeIf { it != url }.orEmpty()

        binding!!.imageView.loadProgressive(
            fullUrl = highUrl,
            thumbUrl = lowUrl,
            placeHolder = ArtifactIconIds.iconH,
            error = ArtifactIconIds.iconH,
            overrideWidthPx = binding!!.loadingFrame.width.coerceAtLeast(1),
            overrideHeightPx = binding!!.loadingFrame.height.coerceAtLeast(1),
            onResourceReady = { onImageLoadSuccess() },
            onLoadFailed = { onImageLoadError() },
            onDrawableReady = { drawable: Drawable -> onDrawableReady(drawable) },
        )
    }

    private fun onImageLoadSuccess() {
        // With an unknown size nothing is shown here; onDrawableReady lays out the canvas and
        // shows the result.
        if (binding == null || !hasValidSize) return
        showCanvas()
    }

    private fun onImageLoadError() {
        if (binding == null) return
        showLoading(false)
        showError()
        logConfirmSkip()
    }

    private fun onDrawableReady(drawable: Drawable) {
        if (binding == null) return
        if (!hasValidSize) {
            // Drawables without an intrinsic size report -1, so the loading area's size is used
            // instead.
            imageWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: binding!!.loadingFrame.width
            imageHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: binding!!.loadingFrame.height
            if (!applyCanvasLayout()) {
                showLoading(false)
                showError()
                logConfirmSkip()
                return
            }
        }
        (drawable as? Animatable)?.start()
        showResult()
    }

    // ===== 比例 =====

    private fun renderRatioButtons() {
        val container = binding!!.thumbnailLayout
        // The whole row is rebuilt on each selection, so highlight state always comes from the
        // current ratio.
        container.removeAllViews()
        AspectRatio.entries.forEachIndexed { index, ratio ->
            val button = createRatioView(ratio, index == AspectRatio.entries.lastIndex)
            container.addView(button)
        }
    }

    private fun createRatioView(ratio: AspectRatio, isLast: Boolean): TextView {
        val isSelected = ratio == this.ratio
        return TextView(requireContext()).apply {
            text = ratio.label(requireContext())
            gravity = Gravity.CENTER
            includeFontPadding = false
            // getDimension already returns pixels, so the px unit avoids scaling the size twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ArtifactDimenIds.ratioTextSize))
            setTextColor(
                requireContext().getColor(
                    if (isSelected) ArtifactStringIds.selectedText else ArtifactStringIds.normalText,
                ),
            )
            setBackgroundResource(
                if (isSelected) ArtifactIconIds.ratioItemSelectedBackground else ArtifactIconIds.ratioItemBackground,
            )
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(ArtifactDimenIds.ratioItemWidth),
                resources.getDimensionPixelSize(ArtifactDimenIds.ratioItemHeight),
            ).apply {
                if (!isLast) {
                    marginEnd = resources.getDimensionPixelSize(ArtifactDimenIds.ratioItemSpacing)
                }
            }
            setOnClickListener {
                onRatioSelected(ratio, it)
            }
        }
    }

    private fun onRatioSelected(ratio: AspectRatio, view: View) {
        this.ratio = ratio
        renderRatioButtons()
        // The canvas is resized only while it is visible; if the size computation fails, the old
        // layout stays and no watermark sync is scheduled.
        if (binding!!.imageFrame.visibility == View.VISIBLE && applyCanvasLayout()) {
            attachLayoutListener()
        }
    }

    // ===== Canvas 布局同步 =====

    private fun applyCanvasLayout(): Boolean {
        val canvasWidth = getCanvasAvailableWidth()
        val canvasHeight = getCanvasAvailableHeight()
        val imageFrame = binding!!.imageFrame
        val imageView = binding!!.imageView
        val paddingDiff = imageFrame.paddingLeft + imageFrame.paddingRight
        val verticalPadding = imageFrame.paddingTop + imageFrame.paddingBottom
        // Frame padding is removed before the computation and added back after. Example: a
        // 1000x1200 area with 16px padding on each side passes 968x1168, and a 600x800 canvas
        // result becomes a 632x832 frame. A null result makes this return false and leaves both
        // layouts unchanged.
        val finalSize = ImageSizeCalculator.computeImageSize(
            imageWidth, imageHeight,
            (canvasWidth - paddingDiff).coerceAtLeast(1),
            (canvasHeight - verticalPadding).coerceAtLeast(1),
            ratio,
        ) ?: return false
        val frameLayoutParams = imageFrame.layoutParams as FrameLayout.LayoutParams
        frameLayoutParams.width = finalSize.canvasWidth + paddingDiff
        frameLayoutParams.height = finalSize.canvasHeight + verticalPadding
        imageFrame.layoutParams = frameLayoutParams
        val imageLayoutParams = imageView.layoutParams as FrameLayout.LayoutParams
        imageLayoutParams.width = finalSize.imageWidth
        imageLayoutParams.height = finalSize.imageHeight
        // The image is centred inside the ratio-shaped canvas.
        imageLayoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = imageLayoutParams
        return true
    }

    private fun getCanvasAvailableWidth(): Int {
        // Zero or negative before layout; callers clamp it to at least 1.
        return binding!!.loadingFrame.width - binding!!.loadingFrame.paddingLeft - binding!!.loadingFrame.paddingRight
    }

    private fun getCanvasAvailableHeight(): Int {
        return binding!!.loadingFrame.height - binding!!.loadingFrame.paddingTop - binding!!.loadingFrame.paddingBottom
    }

    // ===== 水印布局 =====

    private fun attachLayoutListener() {
        val b = binding ?: return
        // Removing the previous listener keeps at most one sync pending.
        detachLayoutListener()
        val target = b.imageView
        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // One-shot: it removes itself on the first layout change.
                v.removeOnLayoutChangeListener(this)
                // Identity check, so a listener added after this one is not forgotten.
                if (layoutChangeListener === this) {
                    layoutChangeListener = null
                }
                // The view may have been destroyed before the layout pass arrived.
                val current = binding ?: return
                if (current.imageFrame.visibility == View.VISIBLE) {
                    current.watermarkView.syncWithTarget()
                }
            }
        }
        layoutChangeListener = listener
        target.addOnLayoutChangeListener(listener)
        // Asks for a layout pass so the listener gets a chance to run.
        target.requestLayout()
    }

    private fun detachLayoutListener() {
        val listener = layoutChangeListener ?: return
        layoutChangeListener = null
        binding?.imageView?.removeOnLayoutChangeListener(listener)
    }

    // ===== 确认扩图 =====

    private fun confirmOutpaint() {
        // Without a host, nothing is tracked or delivered.
        val host = getOuterHost() ?: return
        // The click is tracked before the send check, so rejected clicks are counted too.
        ImageEventTracker.trackExpandConfirmClick(
            projectId = host.args.projectId,
            optionValue = ratio.value(),
        )

        if (!host.canSendImageInstruction()) return

        val url = if (hasValidSize) item.previewUrl.ifBlank { item.displayOf() }
        else item.displayOf()
        // The image must be shown, have a positive size and have a non-blank URL; otherwise only a
        // skip is logged.
        val canReportOutpaintResult = binding!!.imageFrame.visibility == View.VISIBLE &&
            imageWidth > 0 && imageHeight > 0 && url.isNotBlank()
        if (!canReportOutpaintResult) {
            logConfirmSkip()
            return
        }

        // processParams 由原图尺寸和目标比例算出。
        val processParams = ImageExpandCalculator.computeExpandParams(
            imageWidth = imageWidth,
            imageHeight = imageHeight,
            ratio = ratio,
        )
        val ratioLabel = ratio.label(requireContext())
        LogRegistry.run {
            // The message is built only when logging is on and at least one logger exists, then
            // sent to each logger.
            if ((isEnabled || forceLogging) && loggers().isNotEmpty()) {
                val message = buildString {
                    append("event=outpaint_confirm")
                    append(" ratioLabel=").append(ratioLabel)
                    append(" ratioValue=").append(ratio.value())
                    append(" imageWidth=").append(imageWidth)
                    append(" imageHeight=").append(imageHeight)
                    append(" processParams=").append(processParams)
                }
                for (logger in loggers()) {
                    logger.d("MultiImageOutpaint", message, null)
                }
            }
        }

        host.deliverResult(
            ChatV2MultiImageDetailResult(
                action = "outpaint",
                selectedRatio = ratioLabel,
                image = item,
                sessionId = host.args.sessionId,
                projectId = host.args.projectId,
                artifactId = host.args.artifactId.ifBlank { item.artifactId },
                processParams = processParams,
            ),
        )
    }

    /**
     * Also used for load and layout failures, with the same reason text.
     */
    private fun logConfirmSkip() {
        LogRegistry.run {
            if ((isEnabled || forceLogging) && loggers().isNotEmpty()) {
                for (logger in loggers()) {
                    logger.w(
                        "MultiImageOutpaint",
                        "event=outpaint_confirm_skip reason=image_unavailable",
                        null,
                    )
                }
            }
        }
    }

    private fun reportSource() {
        // A missing host gives an empty source before normalization.
        val source = ImageEventTracker.normalizeSource(
            getOuterHost()?.args?.source.orEmpty(),
        )
        ImageEventTracker.trackExpandPanelShow(entryFrom = source)
    }

    /**
     * TIRAMISU and newer use the typed lookup; older versions cast. Both give null for a missing
     * key or a wrong type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readItemArgument(
        bundle: Bundle,
        key: String,
    ): ChatV2MultiImageItem? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(key, ChatV2MultiImageItem::class.java)
        } else {
            bundle.getSerializable(key) as? ChatV2MultiImageItem
        }

    // ===== 清理 =====

    override fun onDestroyView() {
        // The listener is detached while binding still exists, since detaching reads it; binding
        // is then nulled so late load callbacks return early.
        detachLayoutListener()
        binding!!.root.clearImages()
        binding = null
        super.onDestroyView()
    }
}
