/*
 * Expands and collapses a layout by driving its LayoutParams height from a ValueAnimator.
 * setExpanded is the entry point: it cancels any running animator, then either snaps state through
 * setExpandedImmediately or calls expand or collapse. Those two measure a start and target height
 * and hand them to animateHeight. The expanded flag is set when a transition starts, so it holds
 * the requested end state. The animator field marks the one animation whose end action may run.
 */
package com.altavik.feature.project_detail.common.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

/**
 * Animates its own height between 0 and its content height, then shows or hides itself. An
 * in-flight animation is cancelled and snapped to its end state when the view is detached.
 */
internal class HeightExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Target state, updated when a transition starts rather than when it ends.
     */
    private var expanded = false
    /**
     * Non-null only while the latest started animation has neither ended nor been cancelled.
     */
    private var animator: ValueAnimator? = null

    val isAnimating: Boolean
        get() = animator?.isRunning == true

    override fun onDetachedFromWindow() {
        // Read before cancelAnimation clears the field.
        val wasAnimating = animator != null
        cancelAnimation()
        if (wasAnimating) {
            // Because expanded already holds the target, the view jumps to where the animation was
            // heading.
            setExpandedImmediately(expanded)
        }
        super.onDetachedFromWindow()
    }

    fun setExpanded(nextExpanded: Boolean, animated: Boolean) {
        // A repeat request for the transition already in progress is ignored, so the animation
        // keeps going instead of restarting.
        if (expanded == nextExpanded && isAnimating) {
            return
        }
        cancelAnimation()
        if (!animated) {
            setExpandedImmediately(nextExpanded)
            return
        }
        // An animated request for the current state with nothing running just reasserts visibility
        // and height.
        if (expanded == nextExpanded) {
            setExpandedImmediately(nextExpanded)
            return
        }
        // Set before animating so that a cancel or detach mid-animation snaps to this target.
        expanded = nextExpanded
        if (nextExpanded) {
            expand()
        } else {
            collapse()
        }
    }

    private fun expand() {
        val wasGone = visibility == View.GONE
        visibility = View.VISIBLE
        // Measured while VISIBLE. A result of 0 (no known width, or empty content) skips the
        // animation.
        val targetHeight = measureExpandedHeight()
        if (targetHeight <= 0) {
            setExpandedImmediately(true)
            return
        }
        // A GONE view keeps its last laid-out height, so a fresh expand grows from zero.
        val startHeight = if (wasGone) 0 else height.coerceAtLeast(0)
        // Pins the height before the first frame, so the view does not jump to its content height
        // before the animator takes over.
        updateLayoutHeightKeepBounds(startHeight)
        animateHeight(startHeight, targetHeight) {
            // Returns the height to WRAP_CONTENT so later content changes can still resize the
            // view.
            updateLayoutHeightKeepBounds(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun collapse() {
        // Uses the laid-out height, or measures if layout has not given one yet.
        val startHeight = height.takeIf { it > 0 } ?: measureExpandedHeight()
        if (startHeight <= 0) {
            setExpandedImmediately(false)
            return
        }
        updateLayoutHeightKeepBounds(startHeight)
        animateHeight(startHeight, 0) {
            // The params keep height 0, which expand treats as its start point.
            visibility = View.GONE
        }
    }

    private fun setExpandedImmediately(nextExpanded: Boolean) {
        expanded = nextExpanded
        visibility = if (nextExpanded) View.VISIBLE else View.GONE
        updateLayoutHeightKeepBounds(
            if (nextExpanded) ViewGroup.LayoutParams.WRAP_CONTENT else 0,
        )
    }

    private fun animateHeight(from: Int, to: Int, onEnd: () -> Unit) {
        // For example, a collapse from 300 to 0 runs over 220 ms and decelerates, so most of the
        // shrink happens early.
        val newAnimator = ValueAnimator.ofInt(from, to).apply {
            duration = EXPAND_ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                updateLayoutHeightKeepBounds(animation.animatedValue as Int)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    // Only the latest animator may finish the transition.
                    if (animator === this@apply) {
                        animator = null
                        onEnd()
                    }
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
        animator = newAnimator
        newAnimator.start()
    }

    private fun cancelAnimation() {
        val runningAnimator = animator ?: return
        // Cleared before cancel(), because cancel() also delivers onAnimationEnd, and the identity
        // check there must then fail so onEnd is skipped.
        animator = null
        runningAnimator.cancel()
    }

    /**
     * Reassigning layoutParams is what triggers a new layout pass. This requires layoutParams to
     * be non-null.
     */
    private fun updateLayoutHeightKeepBounds(height: Int) {
        val params = layoutParams
        params.height = height
        layoutParams = params
    }

    private fun measureExpandedHeight(): Int {
        // Falls back to the parent's width before the first measure. With neither width known it
        // returns 0, and callers snap.
        val measureWidth = measuredWidth.takeIf { it > 0 }
            ?: (parent as? View)?.width?.takeIf { it > 0 }
            ?: return 0

        // An EXACTLY width with an UNSPECIFIED height yields the full content height at that
        // width, regardless of the current height params.
        measure(
            View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return measuredHeight
    }

    private companion object {
        const val EXPAND_ANIMATION_DURATION_MS = 220L
    }
}
