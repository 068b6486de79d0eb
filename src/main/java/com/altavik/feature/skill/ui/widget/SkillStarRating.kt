/*
 * Shows a row of star drawables for a rating rounded to the nearest half star. A half star is an
 * empty star overlaid with a filled one clipped to its left half. Changing the rating only redraws
 * the view. Changing the star count, size or spacing remeasures it, because the row's width
 * depends on them.
 */
package com.altavik.feature.skill.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.res2.DrawableIds
import app.res2.StringIds
import kotlin.math.roundToInt

class SkillStarRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var rating: Float = 0f
        set(value) {
            // The value is clamped to 0..totalStars, so 7 with five stars is stored as 5.
            field = value.coerceIn(0f, totalStars.toFloat())
            invalidate()
        }

    var totalStars: Int = 5
        set(value) {
            field = value.coerceAtLeast(1)
            requestLayout()
        }

    var starSize: Int = resources.getDimensionPixelSize(StringIds.starRatingStarSize)
        set(value) {
            field = value
            requestLayout()
        }

    var spacing: Int = resources.getDimensionPixelSize(StringIds.starRatingSpacing)
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * The !! makes construction throw if either drawable cannot be loaded.
     */
    private val filledStar: Drawable = ContextCompat.getDrawable(context, DrawableIds.skillStarFilled)!!
    private val emptyStar: Drawable = ContextCompat.getDrawable(context, DrawableIds.skillStarEmpty)!!

    private val clipRect = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five stars of 20 px with 4 px spacing want 5*20 + 4*4 = 116 px. resolveSize then honours
        // an exact or at-most size from the parent.
        val desiredWidth = starSize * totalStars + spacing * (totalStars - 1)
        val desiredHeight = starSize
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Round to the nearest half star
        val rounded = (rating * 2).roundToInt() / 2f
        val fullStars = kotlin.math.floor(rounded).toInt()
        val hasHalf = (rounded - fullStars) > 0f
        // Stars are centred vertically but laid out from the left edge.
        val top = (height - starSize) / 2

        for (i in 0 until totalStars) {
            val left = i * (starSize + spacing)
            val right = left + starSize
            val bottom = top + starSize

            when {
                i < fullStars -> {
                    filledStar.setBounds(left, top, right, bottom)
                    filledStar.draw(canvas)
                }

                i == fullStars && hasHalf -> {
                    emptyStar.setBounds(left, top, right, bottom)
                    emptyStar.draw(canvas)
                    // Draw the filled star clipped to its left half
                    val save = canvas.save()
                    // This uses integer division, so an odd size such as 21 clips at 10 px. The
                    // save and restore keep this clip off the stars drawn after it.
                    clipRect.set(left, top, left + starSize / 2, bottom)
                    canvas.clipRect(clipRect)
                    filledStar.setBounds(left, top, right, bottom)
                    filledStar.draw(canvas)
                    canvas.restoreToCount(save)
                }

                else -> {
                    emptyStar.setBounds(left, top, right, bottom)
                    emptyStar.draw(canvas)
                }
            }
        }
    }
}
