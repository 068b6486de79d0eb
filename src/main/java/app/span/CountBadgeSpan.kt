/*
 * Draws an annotation as an inline chip holding a numbered circle followed by a rounded image
 * badge. All sizes and paints are fixed at construction, so the width never depends on content.
 * The layout calls getSize to reserve that width and stretch the line metrics, and draw then
 * paints the chip, the count and the badge from left to right. The badge image starts as a
 * placeholder. The load started in init, or the fallback for a recycled bitmap in drawBadge, later
 * replaces it together with the circular flag.
 */
package app.span

import app.chat.input.DrawableRes

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.chat.input.DimenRes
import app.chat.input.InputReference
import app.imageload.loadDrawableOrFallback
import theme.ColorRes
import com.altavik.shared.input.readonly.AltavikReadonlyMixedTextStyle as ReadonlyMixedTextStyle

internal class CountBadgeSpan(
    context: Context,
    private val reference: InputReference,
    style: ReadonlyMixedTextStyle,
    view: View?
) : ReplacementSpan() {
    private val resources: Resources = context.resources
    private val chipHeightPx = resources.getDimensionPixelSize(DimenRes.annotationChipHeight)
    private val paddingStartPx = resources.getDimensionPixelSize(DimenRes.annotationChipPaddingStart)
    private val paddingEndPx = resources.getDimensionPixelSize(DimenRes.annotationChipPaddingEnd)
    private val iconSizePx = resources.getDimensionPixelSize(DimenRes.annotationChipIconSize)
    private val iconTextGapPx = resources.getDimensionPixelSize(DimenRes.annotationChipIconTextGap)
    private val badgeWidthPx = resources.getDimensionPixelSize(DimenRes.annotationBadgeWidth)
    private val badgeHeightPx = resources.getDimensionPixelSize(DimenRes.annotationBadgeHeight)
    private val cornerRadiusPx = resources.getDimension(DimenRes.annotationBadgeRadius)
    /**
     * This pair is only the size requested from the image load; drawing still uses badgeWidthPx
     * and badgeHeightPx.
     */
    private val badgeSize = SizeHelper.scaledSize(badgeWidthPx, badgeHeightPx)
    private val marginEndPx = resources.getDimensionPixelSize(DimenRes.chipMarginEnd)
    private val backgroundRadiusPx = resources.getDimension(DimenRes.chipRadius)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorRes.annotationChipBackground)
        setStyle(Paint.Style.FILL)
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorRes.annotationCountBackground)
        setStyle(Paint.Style.FILL)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorRes.annotationCountText)
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(DimenRes.annotationChipTextSize)
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, ColorRes.annotationBadgeBackground)
        setStyle(Paint.Style.FILL)
    }
    private val placeholderDrawable = ContextCompat.getDrawable(
        context,
        DrawableRes.annotationBadgePlaceholder
    )?.mutate()
    /**
     * drawable and circular always change together: the load callback sets both, and the
     * recycled-bitmap fallback resets them to the placeholder and false.
     */
    private var drawable: Drawable? = placeholderDrawable
    private var circular = false

    init {
        // Takes the first non-blank trimmed URL among thumbnail, preview and icon; with no URL or
        // no view, the placeholder stays and is drawn centered.
        val urlPath = reference.thumbnailUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: reference.previewUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: reference.iconUrl?.trim()?.takeIf { it.isNotBlank() }
        if (urlPath != null && view != null) {
            // The callback sets circular to the negation of its second argument. When circular is
            // true, the image fills the badge under a rounded clip; otherwise it is drawn centered
            // at icon size. A repaint is enough because the width is fixed.
            view.loadDrawableOrFallback(
                url = urlPath,
                placeholderRes = DrawableRes.annotationBadgePlaceholder,
                widthPx = badgeSize.first,
                heightPx = badgeSize.second,
                onDrawableReady = { loaded, circularDrawable ->
                    drawable = loaded
                    circular = !circularDrawable
                    view.invalidate()
                }
            )
        }
    }

    private fun getCountText(): String {
        // A null, zero or negative index gives an empty string; for example 7 gives "7" and 150
        // gives "99+".
        val index = reference.annotationIndex?.takeIf { it > 0 } ?: return ""
        return if (index > 99) "99+" else index.toString()
    }

    private fun drawCount(
        canvas: Canvas,
        left: Float,
        centerY: Float
    ) {
        val cx = left + iconSizePx / 2f
        // The circle, with a diameter of iconSizePx, is drawn even when the count is empty.
        canvas.drawCircle(cx, centerY, iconSizePx / 2f, circlePaint)
        val countText = getCountText()
        if (countText.isBlank()) return
        // The baseline is centered vertically as in ChipSpan, and CENTER alignment centers the
        // text horizontally on cx.
        val baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(countText, cx, baseline, textPaint)
    }

    private fun buildRoundRectPath(bounds: RectF): Path = Path().apply {
        addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
    }

    private fun drawBitmap(
        canvas: Canvas,
        bitmap: Bitmap,
        bounds: RectF
    ) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        if (bitmapWidth <= 0 || bitmapHeight <= 0) return
        // The source rectangle depends on the bitmap size, the badge size and the reference's crop
        // rect, and drawBitmap scales that region into bounds.
        val srcRect = CropCalculator.INSTANCE.computeCropRect(
            bitmapWidth, bitmapHeight,
            bounds.width(), bounds.height(),
            reference.annotationCropRect
        )
        // Save and restore keep the rounded clip from affecting anything painted later on the same
        // canvas.
        val save = canvas.save()
        canvas.clipPath(buildRoundRectPath(bounds))
        canvas.drawBitmap(bitmap, srcRect, bounds, null)
        canvas.restoreToCount(save)
    }

    private fun drawDrawableCentered(
        canvas: Canvas,
        drawable: Drawable,
        bounds: RectF
    ) {
        // The result is a square no larger than the icon size or the badge's shorter side; an icon
        // of 16 with 40 by 30 bounds gives 16, centered.
        val targetSize = minOf(
            iconSizePx,
            minOf(bounds.width().toInt(), bounds.height().toInt())
        )
        val cx = bounds.centerX()
        val cy = bounds.centerY()
        val left = (cx - targetSize / 2f).toInt()
        val top = (cy - targetSize / 2f).toInt()
        drawable.setBounds(left, top, left + targetSize, top + targetSize)
        drawable.draw(canvas)
    }

    private fun drawDrawableClipped(
        canvas: Canvas,
        drawable: Drawable,
        bounds: RectF
    ) {
        val save = canvas.save()
        canvas.clipPath(buildRoundRectPath(bounds))
        drawable.setBounds(
            bounds.left.toInt(),
            bounds.top.toInt(),
            bounds.right.toInt(),
            bounds.bottom.toInt()
        )
        drawable.draw(canvas)
        canvas.restoreToCount(save)
    }

    private fun drawBadge(
        canvas: Canvas,
        left: Float,
        centerY: Float
    ) {
        // The badge fill is painted before any image, so a missing or discarded image still shows
        // a plain badge.
        val top = centerY - badgeHeightPx / 2f
        val bounds = RectF(left, top, left + badgeWidthPx, top + badgeHeightPx)
        canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, badgePaint)

        val d = drawable ?: return

        // Drawing a recycled bitmap throws, so guard by checking isRecycled.
        if (d is BitmapDrawable && d.bitmap?.isRecycled == true) {
            // Replace with the fallback placeholder and disable circular clipping
            drawable = placeholderDrawable
            circular = false
            return
        }

        // A circular BitmapDrawable is cropped and clipped, any other circular drawable is
        // stretched under the clip, and a non-circular drawable is centered.
        if (circular && d is BitmapDrawable && d.bitmap != null) {
            drawBitmap(canvas, d.bitmap, bounds)
        } else if (circular) {
            drawDrawableClipped(canvas, d, bounds)
        } else {
            drawDrawableCentered(canvas, d, bounds)
        }
    }

    private fun getTotalWidth(): Int {
        // Example: 8 + 20 + 4 + 40 + 8 = 80 px, whatever the count or image.
        return paddingStartPx + iconSizePx + iconTextGapPx + badgeWidthPx + paddingEndPx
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
            // Splits pad around ascent and descent as ChipSpan does, with the odd pixel going
            // below.
            val pad = (chipHeightPx - (base.descent - base.ascent)).coerceAtLeast(0)
            val top = base.ascent - pad / 2
            val bottom = base.descent + (pad - pad / 2)
            fm.ascent = top
            fm.descent = bottom
            fm.top = top
            fm.bottom = bottom
        }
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
        val chipHeight = chipHeightPx.toFloat()
        val chipTop = y + fm.ascent + (textHeight - chipHeight) / 2f
        val rect = RectF(
            x,
            chipTop,
            x + getTotalWidth(),
            chipTop + chipHeight
        )

        canvas.drawRoundRect(rect, backgroundRadiusPx, backgroundRadiusPx, backgroundPaint)

        val centerY = rect.centerY()
        val left = x + paddingStartPx
        drawCount(canvas, left, centerY)

        // The badge starts after the count slot and the gap, the same order that getTotalWidth
        // sums.
        val badgeLeft = left + (iconSizePx + iconTextGapPx)
        drawBadge(canvas, badgeLeft, centerY)
    }

    companion object
}
