/*
 * Draws an input reference as an inline rounded chip in text: a filled background, an optional
 * icon and a one-line label with an ellipsis at the end. The constructor fixes every size and
 * color once through createAppearance. The layout calls getSize to reserve the chip's width and
 * stretch the line's font metrics, and draw then paints at that position. Only the icon drawable
 * changes later: a remote load can supply it and invalidate the view, or drawIcon clears it when
 * its bitmap has been recycled.
 */
package app.span

import app.chat.input.DrawableRes

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.chat.input.AnnotationKind
import app.chat.input.DimenRes
import app.chat.input.InputReference
import app.chat.input.ReferenceImageLoader
import theme.ColorRes
import com.altavik.shared.input.readonly.AltavikReadonlyMixedTextStyle as ReadonlyMixedTextStyle

/**
 * The view is used only to own a remote icon load and to be invalidated when that load finishes;
 * with a null view, only an icon that resolves locally is drawn.
 */
internal class ChipSpan(
    context: Context,
    private val reference: InputReference,
    private val style: ReadonlyMixedTextStyle,
    view: View?,
    private val renderMode: AnnotationKind = AnnotationKind.DEFAULT
) : ReplacementSpan() {

    /**
     * Pixel sizes and colors are resolved once per span, so later resource or style changes never
     * reach an existing span.
     */
    private data class ChipAppearance(
        val chipHeightPx: Int,
        val paddingStartPx: Int,
        val paddingEndPx: Int,
        val iconSizePx: Int,
        val iconTextGapPx: Int,
        val marginEndPx: Int,
        val chipRadiusPx: Float,
        val textSizePx: Float,
        val textMaxWidthPx: Int,
        val textColor: Int,
        val backgroundDrawableRes: Int?,
        val backgroundColor: Int
    )

    private val resources: Resources = context.resources
    /**
     * createAppearance runs during property initialization, so it must use only its parameters;
     * the fields declared below are not assigned yet.
     */
    private val appearance = createAppearance(context, style, renderMode)
    private val paddingStartPx = appearance.paddingStartPx
    private val paddingEndPx = appearance.paddingEndPx
    private val iconTextGapPx = appearance.iconTextGapPx
    private val marginEndPx = appearance.marginEndPx
    private val cornerRadiusPx = appearance.chipRadiusPx
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = appearance.backgroundColor
        setStyle(Paint.Style.FILL)
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = appearance.textColor
        textSize = appearance.textSizePx
    }
    /**
     * This drawable is stretched over the whole chip rectangle in draw, on top of the solid fill;
     * mutate keeps its bounds changes off other users of the same resource.
     */
    private val iconDrawable = appearance.backgroundDrawableRes
        ?.let { ContextCompat.getDrawable(context, it) }
        ?.mutate()
    private var referenceDrawable = if (reference.showIcon) {
        ReferenceImageLoader.resolveDrawable(
            context = context,
            reference = reference,
            resources = resources
        )
    } else {
        null
    }

    init {
        // A remote load starts only when an icon is wanted, local resolution returned nothing and
        // a view exists to own the request.
        if (reference.showIcon && referenceDrawable == null && view != null) {
            ReferenceImageLoader.loadRemote(
                ownerView = view,
                reference = reference,
                widthPx = appearance.iconSizePx,
                heightPx = appearance.iconSizePx
            ) { loaded ->
                referenceDrawable = loaded
                // Width comes from getTotalWidth, which ignores the drawable, so a repaint is
                // enough and no relayout is needed.
                view.invalidate()
            }
        }
    }

    /**
     * getSize and draw both call this, so the measured width and the painted string always agree.
     */
    private fun getDisplayText(): String {
        return TextUtils.ellipsize(
            reference.label,
            textPaint,
            appearance.textMaxWidthPx.toFloat(),
            TextUtils.TruncateAt.END
        ).toString()
    }

    private fun drawIcon(
        canvas: Canvas,
        drawable: Drawable?,
        left: Float,
        centerY: Float,
        size: Int
    ) {
        if (drawable == null) return

        // Drawing a recycled bitmap throws, so guard by checking isRecycled.
        if (drawable is BitmapDrawable && drawable.bitmap?.isRecycled == true) {
            // Drawable is stale — disconnect it so it stops participating in draw calls
            referenceDrawable = null
            // Later draws then skip the icon, but draw still moves the text past the icon slot,
            // which leaves a gap.
            return
        }

        val top = (centerY - size / 2f).toInt()
        drawable.setBounds(
            left.toInt(),
            top,
            left.toInt() + size,
            top + size
        )
        drawable.draw(canvas)
    }

    /**
     * Sums start padding, icon plus gap when shown, the ellipsized label width and end padding,
     * then truncates; for example 8 + (16 + 4) + 50.7 + 8 = 86.7 gives 86.
     */
    private fun getTotalWidth(): Int {
        val iconWidth = if (reference.showIcon) {
            appearance.iconSizePx + iconTextGapPx
        } else 0
        return (paddingStartPx + iconWidth + textPaint.measureText(getDisplayText()) + paddingEndPx).toInt()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            // Grow the line metrics so the chip fits vertically.
            val base = paint.fontMetricsInt
            // Example: ascent -20 and descent 5 (height 25) with a 36 px chip give pad 11, so top
            // becomes -25 and bottom 11. An odd pad puts its extra pixel at the bottom, and a chip
            // shorter than the text leaves the metrics unchanged.
            val pad = (appearance.chipHeightPx - (base.descent - base.ascent)).coerceAtLeast(0)
            val top = base.ascent - pad / 2
            val bottom = base.descent + (pad - pad / 2)
            fm.ascent = top
            fm.descent = bottom
            fm.top = top
            fm.bottom = bottom
        }
        // The margin is reserved here but never painted, which leaves a gap after the chip.
        return getTotalWidth() + marginEndPx
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val fm = paint.fontMetrics
        val textHeight = fm.descent - fm.ascent
        // Centers the chip on the text box around baseline y; for example y 100, ascent -20,
        // descent 5 and chip 36 give chipTop 74.5 and bottom 110.5.
        val chipTop = y + fm.ascent + (textHeight - appearance.chipHeightPx) / 2f
        val rect = RectF(
            x,
            chipTop,
            x + getTotalWidth(),
            chipTop + appearance.chipHeightPx
        )

        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, backgroundPaint)

        val backgroundDrawable = iconDrawable
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(
                rect.left.toInt(),
                rect.top.toInt(),
                rect.right.toInt(),
                rect.bottom.toInt()
            )
            backgroundDrawable.draw(canvas)
        }

        val centerY = rect.centerY()
        var textStart = x + paddingStartPx
        if (reference.showIcon) {
            drawIcon(canvas, referenceDrawable, textStart, centerY, appearance.iconSizePx)
            textStart += appearance.iconSizePx + iconTextGapPx
        }

        // Shifting by half of ascent plus descent centers the glyph box on the chip; ascent -11
        // and descent 3 put the baseline 4 px below centerY.
        val textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(
            getDisplayText(),
            textStart,
            textBaseline,
            textPaint
        )
    }

    /**
     * Annotation mode takes everything from annotation resources except the text max width. Any
     * other mode takes height, icon size, text size, max width and text color from the style.
     */
    private fun createAppearance(
        context: Context,
        style: ReadonlyMixedTextStyle,
        renderMode: AnnotationKind
    ): ChipAppearance {
        val resources = context.resources
        return if (renderMode == AnnotationKind.PIC_COMMENT_ANNOTATION) {
            ChipAppearance(
                chipHeightPx = resources.getDimensionPixelSize(DimenRes.annotationChipHeight),
                paddingStartPx = resources.getDimensionPixelSize(DimenRes.annotationChipPaddingStart),
                paddingEndPx = resources.getDimensionPixelSize(DimenRes.annotationChipPaddingEnd),
                iconSizePx = resources.getDimensionPixelSize(DimenRes.annotationChipIconSize),
                iconTextGapPx = resources.getDimensionPixelSize(DimenRes.annotationChipIconTextGap),
                marginEndPx = resources.getDimensionPixelSize(DimenRes.chipMarginEnd),
                chipRadiusPx = resources.getDimension(DimenRes.chipRadius),
                textSizePx = resources.getDimension(DimenRes.annotationChipTextSize),
                textMaxWidthPx = style.chipTextMaxWidthPx,
                textColor = ContextCompat.getColor(context, ColorRes.annotationChipText),
                backgroundDrawableRes = DrawableRes.annotationChipBackground,
                backgroundColor = ContextCompat.getColor(context, ColorRes.annotationChipBackground)
            )
        } else {
            ChipAppearance(
                chipHeightPx = style.chipHeightPx,
                paddingStartPx = resources.getDimensionPixelSize(DimenRes.referenceChipPaddingStart),
                paddingEndPx = resources.getDimensionPixelSize(DimenRes.referenceChipPaddingEnd),
                iconSizePx = style.chipIconSizePx,
                iconTextGapPx = resources.getDimensionPixelSize(DimenRes.referenceChipIconTextGap),
                marginEndPx = resources.getDimensionPixelSize(DimenRes.chipMarginEnd),
                chipRadiusPx = resources.getDimension(DimenRes.chipRadius),
                textSizePx = style.chipTextSizePx,
                textMaxWidthPx = style.chipTextMaxWidthPx,
                textColor = style.chipTextColor,
                backgroundDrawableRes = DrawableRes.referenceChipBackground,
                backgroundColor = ContextCompat.getColor(context, ColorRes.referenceChipBackground)
            )
        }
    }
}
