/*
 * Draws a row of star icons for a rating: whole selected stars, then one half-filled star when the
 * rating rounds to a half, then unselected stars. The setters clamp their input and trigger a
 * redraw or a relayout, onMeasure sizes the row from star count, size and spacing, and onDraw
 * picks a drawable for each position.
 */
package com.altavik.feature.home_input.skill

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.home.input.DimenIds
import app.home.input.DrawableIds
import kotlin.math.floor
import kotlin.math.roundToInt

class HomeSkillStarRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var rating: Float = 0f
    private var totalStars: Int = 5

    private val starSize: Int = resources.getDimensionPixelSize(DimenIds.home_skill_star_size)
    private val starSpacing: Int = resources.getDimensionPixelSize(DimenIds.home_skill_star_spacing)

    /**
     * A missing drawable makes constructing the view throw instead of failing later while drawing.
     */
    private val selectedDrawable: Drawable = ContextCompat.getDrawable(context, DrawableIds.ic_home_skill_star_select)
        ?: throw IllegalStateException("Missing ic_home_skill_star_select drawable")
    private val unselectedDrawable: Drawable = ContextCompat.getDrawable(context, DrawableIds.ic_home_skill_star_unselect)
        ?: throw IllegalStateException("Missing ic_home_skill_star_unselect drawable")

    /**
     * Reused for every half-star clip rather than allocated on each draw.
     */
    private val clipRect: Rect = Rect()

    fun getRating(): Float = rating

    fun getTotalStars(): Int = totalStars

    fun setRating(value: Float) {
        // Clamped to 0..totalStars, so 7 with five stars stores 5; invalidate is enough because
        // the measured size does not depend on the rating.
        rating = value.coerceIn(0f, totalStars.toFloat())
        invalidate()
    }

    fun setTotalStars(value: Int) {
        // Kept at least 1, and layout is requested because the measured width depends on the
        // count.
        totalStars = value.coerceAtLeast(1)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, five 24px stars with 8px spacing give 5*24 + 4*8 = 152px, which resolveSize
        // then fits to the parent's spec.
        val measuredWidth = starSize * totalStars + starSpacing * (totalStars - 1)
        setMeasuredDimension(
            resolveSize(measuredWidth, widthMeasureSpec),
            resolveSize(starSize, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Rounds to the nearest half: 3.3 doubles to 6.6, rounds to 7 and becomes 3.5, while 3.2
        // becomes 3.0.
        val normalizedRating = (rating * 2).roundToInt() / 2f
        val fullStars = floor(normalizedRating).toInt()
        val hasHalfStar = normalizedRating - fullStars > 0f
        // Centers the row vertically when the view is taller than one star.
        val top = (height - starSize) / 2

        repeat(totalStars) { index ->
            val left = index * (starSize + starSpacing)
            val right = left + starSize
            val bottom = top + starSize

            when {
                index < fullStars -> drawStar(canvas, selectedDrawable, left, top, right, bottom)
                // Draws the empty icon, then the selected icon clipped to the left half;
                // restoreToCount removes the clip so later stars draw in full.
                index == fullStars && hasHalfStar -> {
                    drawStar(canvas, unselectedDrawable, left, top, right, bottom)
                    val checkpoint = canvas.save()
                    clipRect.set(left, top, left + starSize / 2, bottom)
                    canvas.clipRect(clipRect)
                    drawStar(canvas, selectedDrawable, left, top, right, bottom)
                    canvas.restoreToCount(checkpoint)
                }
                else -> drawStar(canvas, unselectedDrawable, left, top, right, bottom)
            }
        }
    }

    private fun drawStar(
        canvas: Canvas,
        drawable: Drawable,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // Both drawables are shared by all stars, so their bounds are reset before each draw.
        drawable.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }
}
