/*
 * Draws a small text label marking media as AI-generated and keeps it positioned inside a
 * FrameLayout parent. Callers pass a style and targets to update. It applies the text styling,
 * then recomputes placement now and again after the target views and this view finish layout.
 * syncWithTarget repeats placement after the image moves, and reset detaches everything. Compact
 * placement maps the ImageView's drawable through its image matrix or scale type, or else takes a
 * bounds view's rect, converts it into parent coordinates and pins the label to its bottom-right
 * corner. Media placement uses layout gravity instead. All geometry passes through reused RectF,
 * Matrix and location buffers shared by the bounds helpers.
 */
package com.altavik.core.ui.watermark

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.TextViewCompat
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.watermark.WatermarkStyle
import theme.ColorRes

/**
 * Text overlay that marks media as AI-generated.
 */
public class AiGeneratedWatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Chooses both the text styling in applyStyle and which positioning routine updatePosition
     * runs.
     */
    private var style: WatermarkStyle = WatermarkStyle.ImageCompact
    /**
     * When false, every positioning pass hides the view regardless of targets.
     */
    private var shown: Boolean = false
    /**
     * Preferred target for compact placement; its drawable bounds win over boundsView whenever
     * they can be computed.
     */
    private var imageView: ImageView? = null
    /**
     * Fallback target whose full view rect is used when imageView is null or yields no drawable
     * bounds.
     */
    private var boundsView: View? = null
    /**
     * When true, the drawable rect is intersected with the ImageView and the label is clamped to
     * non-negative positions; when false it may sit partly outside the parent and is placed
     * through translation.
     */
    private var clipToVisibleBounds: Boolean = true

    /**
     * Scratch geometry reused on every pass to avoid allocation; imageRect is also the object
     * returned by imageBounds and viewBounds, so a returned bounds value is overwritten by the
     * next bounds call.
     */
    private val viewRect = RectF()
    private val imageRect = RectF()
    private val clipRect = RectF()
    private val parentRect = RectF()
    private val watermarkRect = RectF()
    private val matrix = Matrix()
    /**
     * Window-coordinate buffers filled by getLocationInWindow in toParentCoordinates.
     */
    private val targetLocation = IntArray(2)
    private val parentLocation = IntArray(2)

    init {
        includeFontPadding = false
        gravity = Gravity.CENTER
        // Not clickable, not focusable and excluded from accessibility, so the overlay neither
        // takes touches nor is announced as its own element.
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // The label text is the resource string formatted with the application's label; the view
        // stays GONE until an update with shown set to true places it.
        text = context.getString(ResourceIds.aiGeneratedWatermarkText, appName(context))
        visibility = View.GONE
    }

    /**
     * Updates the watermark style and target views, then repositions it.
     */
    public fun update(
        shown: Boolean,
        style: WatermarkStyle,
        imageView: ImageView? = null,
        boundsView: View? = null,
        clipToVisibleBounds: Boolean = true
    ) {
        // All state is stored before positioning because updatePosition reads only these fields.
        this.shown = shown
        this.style = style
        this.imageView = imageView
        this.boundsView = boundsView
        this.clipToVisibleBounds = clipToVisibleBounds
        applyStyle(style)
        // This first pass uses whatever sizes exist now; if targets are not laid out, bounds come
        // back null and the label is hidden until a later pass.
        updatePosition()
        // Reposition once the targets and this view have been laid out.
        if (imageView != null) {
            // A view counts as settled only when it has been laid out and has no pending layout
            // request. Otherwise a one-shot listener removes itself on the next layout change and
            // repositions then, so sizes from before layout are not the final ones.
            if (imageView.isLaidOut && !imageView.isLayoutRequested) {
                updatePosition()
            } else {
                imageView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updatePosition()
                    }
                })
            }
        }
        // Same settle-or-wait handling for the fallback bounds view.
        if (boundsView != null) {
            if (boundsView.isLaidOut && !boundsView.isLayoutRequested) {
                updatePosition()
            } else {
                boundsView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updatePosition()
                    }
                })
            }
        }
        // This view's own layout is also awaited, since compact placement subtracts measuredWidth
        // and measuredHeight and place reads the parent's padding.
        if (isLaidOut && !isLayoutRequested) {
            updatePosition()
            return
        }
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                updatePosition()
            }
        })
    }

    /** Moves the watermark back onto its target after the target's image moved (zoom, pan, new drawable). */
    public fun syncWithTarget() {
        // Uses only the stored targets; after reset, shown is false, so it just keeps the label
        // hidden.
        updatePosition()
    }

    /**
     * Drops the target references and hides the watermark.
     */
    public fun reset() {
        // Any one-shot listeners still pending from update will later only hide the view, because
        // shown is false.
        shown = false
        imageView = null
        boundsView = null
        clipToVisibleBounds = true
        visibility = View.GONE
        translationX = 0f
        translationY = 0f
    }

    /**
     * Compact text is 10sp sans-serif with a soft shadow whose colour has alpha 0x7F. Media text
     * is 13sp medium weight at alpha 0xE0, with the shadow cleared and a 20dp line height. Shadow
     * dp values are truncated to whole pixels by floatToPx.
     */
    private fun applyStyle(style: WatermarkStyle) {
        when (style) {
            WatermarkStyle.ImageCompact -> {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, WatermarkTextMeasures.IMAGE_COMPACT_SIZE_SP)
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                // Resets extra line spacing to none, with a multiplier of 1.
                setLineSpacing(0f, 1f)
                setTextColor(ContextCompat.getColor(context, ColorRes.watermarkCompactText))
                setShadowLayer(
                    floatToPx(WatermarkTextMeasures.IMAGE_COMPACT_SHADOW_RADIUS_DP).toFloat(),
                    0f,
                    floatToPx(WatermarkTextMeasures.IMAGE_COMPACT_SHADOW_Y_DP).toFloat(),
                    ColorUtils.setAlphaComponent(ContextCompat.getColor(context, ColorRes.watermarkShadow), 0x7F)
                )
            }
            WatermarkStyle.Media -> {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, WatermarkTextMeasures.MEDIA_SIZE_SP)
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                setTextColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, ColorRes.watermarkMediaText), 0xE0))
                // A zero radius with a transparent colour removes any shadow left by the compact
                // style.
                setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                TextViewCompat.setLineHeight(this, intToPx(20))
            }
        }
    }

    /**
     * Single entry point for every repositioning; shown is checked first, so a hidden watermark
     * never computes geometry.
     */
    private fun updatePosition() {
        if (!shown) {
            hide()
            return
        }

        when (style) {
            WatermarkStyle.ImageCompact -> positionCompact()
            WatermarkStyle.Media -> positionMedia()
        }
    }

    private fun positionCompact() {
        // Bounds resolution: the ImageView's drawable rect first, then the bounds view, and if
        // both yield null the label is hidden.
        val bounds = imageView?.let { imageBounds(it, clipToVisibleBounds) }
            ?: boundsView?.let { viewBounds(it) }
            ?: run {
                hide()
                return
            }
        // Targets smaller than 80 by 30 dp hide the label instead of having it cover them.
        if (
            bounds.width() < intToPx(WatermarkTextMeasures.IMAGE_COMPACT_MIN_IMAGE_WIDTH_DP) ||
            bounds.height() < intToPx(WatermarkTextMeasures.IMAGE_COMPACT_MIN_IMAGE_HEIGHT_DP)
        ) {
            hide()
            return
        }
        // Before the first layout pass the view has no measured size; measuring with UNSPECIFIED
        // specs gives its natural text size, so the corner offset below can be computed.
        if (measuredWidth == 0 || measuredHeight == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        // Example: with bounds right 1000 px and density 2, the 8dp padding is 16 px, and a
        // measuredWidth of 120 gives x = 1000 - 16 - 120 = 864. With bottom 600, 6dp is 12 px and
        // a height of 30, so y = 558.
        val x = bounds.right - intToPx(WatermarkTextMeasures.IMAGE_COMPACT_PADDING_RIGHT_DP) - measuredWidth
        val y = bounds.bottom - intToPx(WatermarkTextMeasures.IMAGE_COMPACT_PADDING_BOTTOM_DP) - measuredHeight
        // Unclipped placements only need to overlap the parent.
        if (clipToVisibleBounds || fitsInParent(x, y)) {
            val xPx = x.toInt()
            val yPx = y.toInt()
            logPosition(
                mode = "image_compact",
                rect = bounds,
                x = xPx,
                y = yPx
            )
            // With clipping, the position is clamped to zero so the label never starts left of or
            // above the parent. Without clipping, the raw and possibly negative position is kept
            // and applied through translation.
            place(
                left = if (clipToVisibleBounds) xPx.coerceAtLeast(0) else xPx,
                top = if (clipToVisibleBounds) yPx.coerceAtLeast(0) else yPx,
                allowOutOfBounds = !clipToVisibleBounds
            )
            visibility = View.VISIBLE
        } else {
            hide()
        }
    }

    /**
     * Ignores target bounds and pins the label to the parent's bottom-end corner with 8dp margins,
     * so it depends only on shown and style.
     */
    private fun positionMedia() {
        place(
            gravity = Gravity.BOTTOM or Gravity.END,
            marginEnd = intToPx(WatermarkTextMeasures.MEDIA_END_MARGIN_DP),
            bottomMargin = intToPx(WatermarkTextMeasures.MEDIA_BOTTOM_MARGIN_DP)
        )
        visibility = View.VISIBLE
    }

    private fun place(
        left: Int = 0,
        top: Int = 0,
        gravity: Int = Gravity.NO_GRAVITY,
        marginEnd: Int = 0,
        bottomMargin: Int = 0,
        allowOutOfBounds: Boolean = false
    ) {
        // Fresh FrameLayout params are built on every call, so nothing from an earlier placement
        // carries over in margins or gravity.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = gravity
            // Without gravity, the position becomes top and left margins. Parent padding is
            // subtracted because FrameLayout offsets children by its padding, while left and top
            // are measured from the parent's edge. For example, left 864 with paddingLeft 16 gives
            // a margin of 848. With out-of-bounds placement the margins stay zero and the whole
            // offset goes into translation below.
            if (gravity == Gravity.NO_GRAVITY) {
                val parentPaddingLeft = (parent as? View)?.paddingLeft ?: 0
                val parentPaddingTop = (parent as? View)?.paddingTop ?: 0
                val parentSpaceLeft = left - parentPaddingLeft
                val parentSpaceTop = top - parentPaddingTop
                setMargins(
                    if (allowOutOfBounds) 0 else parentSpaceLeft.coerceAtLeast(0),
                    if (allowOutOfBounds) 0 else parentSpaceTop.coerceAtLeast(0),
                    0,
                    0
                )
            } else {
                // Gravity placement sets the bottom margin directly and the end margin through
                // marginEnd, so it follows layout direction.
                setMargins(0, 0, 0, bottomMargin)
                this.marginEnd = marginEnd
            }
        }

        layoutParams = params
        // Translation is cleared unless out-of-bounds placement is used, so a previous translated
        // placement does not shift a margin- or gravity-based one.
        translationX = if (allowOutOfBounds) (left - ((parent as? View)?.paddingLeft ?: 0)).toFloat() else 0f
        translationY = if (allowOutOfBounds) (top - ((parent as? View)?.paddingTop ?: 0)).toFloat() else 0f
        // Only logging follows: immediately if layout is already settled, otherwise once after the
        // next layout change.
        if (isLaidOut && !isLayoutRequested) {
            logLayoutResolved()
            return
        }
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                logLayoutResolved()
            }
        })
    }

    /**
     * Returns null when there is no drawable, the view or drawable has no size, the clipped rect
     * is empty or there is no View parent. Otherwise it returns imageRect itself in parent
     * coordinates.
     */
    private fun imageBounds(imageView: ImageView, clipToVisibleBounds: Boolean): RectF? {
        val drawable = imageView.drawable ?: return null
        if (imageView.width <= 0 || imageView.height <= 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null

        // imageRect starts as the drawable at its intrinsic size and viewRect as the content area
        // inside padding, the two spaces mapped between.
        imageRect.set(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        viewRect.set(
            0f,
            0f,
            (imageView.width - imageView.paddingLeft - imageView.paddingRight).toFloat(),
            (imageView.height - imageView.paddingTop - imageView.paddingBottom).toFloat()
        )
        // A non-identity image matrix is applied as is; with an identity matrix the mapping is
        // rebuilt from the scale type.
        matrix.set(imageView.imageMatrix)
        if (matrix.isIdentity) {
            when (imageView.scaleType) {
                ImageView.ScaleType.FIT_CENTER,
                ImageView.ScaleType.FIT_START,
                ImageView.ScaleType.FIT_END,
                ImageView.ScaleType.CENTER,
                ImageView.ScaleType.CENTER_INSIDE,
                ImageView.ScaleType.CENTER_CROP -> {
                    matrix.reset()
                    // Mirror ImageView fit/crop scaling.
                    matrix.setRectToRect(imageRect, viewRect, imageView.scaleType.toScaleToFit())
                    // Example: a 400x300 content area and a 200x200 drawable give scale max(2,
                    // 1.5) = 2, dx = 0 and dy = (300 - 400) / 2 = -50, so the drawable maps to
                    // 0,-50,400,350 and overflows top and bottom.
                    if (imageView.scaleType == ImageView.ScaleType.CENTER_CROP) {
                        val scale = maxOf(
                            viewRect.width() / drawable.intrinsicWidth,
                            viewRect.height() / drawable.intrinsicHeight
                        )
                        val dx = (viewRect.width() - drawable.intrinsicWidth * scale) * 0.5f
                        val dy = (viewRect.height() - drawable.intrinsicHeight * scale) * 0.5f
                        matrix.reset()
                        matrix.setScale(scale, scale)
                        matrix.postTranslate(dx, dy)
                    } else if (imageView.scaleType == ImageView.ScaleType.CENTER) {
                        val dx = (viewRect.width() - drawable.intrinsicWidth) * 0.5f
                        val dy = (viewRect.height() - drawable.intrinsicHeight) * 0.5f
                        matrix.reset()
                        matrix.postTranslate(dx, dy)
                    }
                    matrix.mapRect(imageRect)
                }
                // The drawable is stretched to fill the content area exactly.
                ImageView.ScaleType.FIT_XY -> imageRect.set(viewRect)
                // Reached only with an identity imageMatrix, so the rect maps unchanged.
                ImageView.ScaleType.MATRIX -> {
                    matrix.set(imageView.imageMatrix)
                    matrix.mapRect(imageRect)
                }
            }
        } else {
            matrix.mapRect(imageRect)
        }

        // Mapping works in content coordinates, so the padding offset moves the rect into the
        // ImageView's own coordinates.
        imageRect.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        // Clipping uses the full view rect, padding included. In the crop example with zero
        // padding, 0,-50,400,350 clips to 0,0,400,300. No overlap gives null, which hides the
        // label.
        if (clipToVisibleBounds) {
            clipRect.set(0f, 0f, imageView.width.toFloat(), imageView.height.toFloat())
            if (!imageRect.intersect(clipRect)) return null
        }
        // Return the bounds in parent coordinates.
        return toParentCoordinates(imageRect, imageView)
    }

    /**
     * Uses the whole view rect, returning null for a view with no size yet.
     */
    private fun viewBounds(view: View): RectF? {
        if (view.width <= 0 || view.height <= 0) return null
        imageRect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        return toParentCoordinates(imageRect, view)
    }

    /**
     * Offsets rect in place by the difference between the target's and the parent's window
     * positions, which holds at any nesting depth; returns null if this view has no View parent.
     */
    private fun toParentCoordinates(rect: RectF, target: View): RectF? {
        val parent = parent as? View ?: return null
        target.getLocationInWindow(targetLocation)
        parent.getLocationInWindow(parentLocation)
        val dx = targetLocation[0] - parentLocation[0]
        val dy = targetLocation[1] - parentLocation[1]
        rect.offset(dx.toFloat(), dy.toFloat())
        return rect
    }

    /**
     * Any overlap counts, even a single pixel; returns false when there is no View parent or the
     * parent has no size yet.
     */
    private fun fitsInParent(x: Float, y: Float): Boolean {
        val parent = parent as? View ?: return false
        if (parent.width <= 0 || parent.height <= 0) return false
        watermarkRect.set(x, y, x + measuredWidth, y + measuredHeight)
        parentRect.set(0f, 0f, parent.width.toFloat(), parent.height.toFloat())
        return RectF.intersects(watermarkRect, parentRect)
    }

    /**
     * Only FIT_START and FIT_END differ; every other type reaching here uses CENTER.
     */
    private fun ImageView.ScaleType.toScaleToFit(): Matrix.ScaleToFit = when (this) {
        ImageView.ScaleType.FIT_START -> Matrix.ScaleToFit.START
        ImageView.ScaleType.FIT_END -> Matrix.ScaleToFit.END
        else -> Matrix.ScaleToFit.CENTER
    }

    private fun hide() {
        // Translation is cleared along with visibility, so a later placement starts from zero
        // offset.
        visibility = View.GONE
        translationX = 0f
        translationY = 0f
    }

    /**
     * Logs the computed watermark position before layout.
     */
    private fun logPosition(mode: String, rect: RectF, x: Int, y: Int) {
        // Runs only when logging is enabled or forced and at least one logger is registered, so
        // the message string is not built otherwise.
        if (!(LogRegistry.isEnabled || LogRegistry.forceEnabled) || LogRegistry.loggers.isEmpty()) return
        val hostView = parent as? View
        val message =
            "event=ai_watermark_position mode=$mode rect=${rect.left},${rect.top},${rect.right},${rect.bottom} " +
                "target=${boundsView?.width}x${boundsView?.height} " +
                "image=${imageView?.width}x${imageView?.height} " +
                "watermark=${measuredWidth}x${measuredHeight} " +
                "computed=$x,$y " +
                "parent=${hostView?.width}x${hostView?.height} " +
                "parentDirection=${hostView?.layoutDirection} " +
                "layoutDirection=$layoutDirection"
        LogRegistry.loggers.forEach { logger ->
            logger.d("AiGeneratedWatermark", message, null)
        }
    }

    /**
     * Logs the resolved watermark geometry after layout.
     */
    private fun logLayoutResolved() {
        if (!(LogRegistry.isEnabled || LogRegistry.forceEnabled) || LogRegistry.loggers.isEmpty()) return
        val params = layoutParams as? FrameLayout.LayoutParams
        val hostView = parent as? View
        val message =
            "event=ai_watermark_position_resolved " +
                "frame=$left,$top,$right,$bottom " +
                "lp=${params?.leftMargin},${params?.topMargin},${params?.rightMargin},${params?.bottomMargin} " +
                "lpStart=${params?.marginStart} lpEnd=${params?.marginEnd} " +
                "gravity=${params?.gravity} " +
                "direction=${hostView?.layoutDirection}"
        LogRegistry.loggers.forEach { logger ->
            logger.d("AiGeneratedWatermark", message, null)
        }
    }

    /**
     * Converts dp to pixels, truncating toward zero; 6dp at density 2.625 is 15.75, giving 15.
     */
    private fun intToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun floatToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Application label from the package manager, used as the format argument of the watermark
     * text.
     */
    private fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Text sizes are in sp and distances in dp; distances are converted at use time through
     * intToPx or floatToPx, so they scale with screen density.
     */
    companion object WatermarkTextMeasures {
        private const val IMAGE_COMPACT_SIZE_SP = 10f
        private const val IMAGE_COMPACT_SHADOW_RADIUS_DP = 1f
        private const val IMAGE_COMPACT_SHADOW_Y_DP = 1f
        private const val IMAGE_COMPACT_MIN_IMAGE_WIDTH_DP = 80
        private const val IMAGE_COMPACT_MIN_IMAGE_HEIGHT_DP = 30
        private const val IMAGE_COMPACT_PADDING_RIGHT_DP = 8
        private const val IMAGE_COMPACT_PADDING_BOTTOM_DP = 6
        private const val MEDIA_SIZE_SP = 13f
        private const val MEDIA_END_MARGIN_DP = 8
        private const val MEDIA_BOTTOM_MARGIN_DP = 8
    }
}
