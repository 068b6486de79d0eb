package app.timeline

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Wires a long press on a feed row to an action: the press point is kept from the finger's
 * ACTION_DOWN, and the action is read from the provider when the press fires, so it is the one of
 * the row's last bind. A press on a clickable child (as the row's children are when attached) counts
 * as a press on the row. A press that went down on an excluded child (by view or by id) is left to
 * that child; so is one while disabled, with no action, or with an action [canHandle] refuses.
 */
object LongPressActionHelper {

    @SuppressLint("ClickableViewAccessibility")
    fun <T : Any> attachActionHandler(
        target: View,
        actionProvider: () -> T?,
        canHandle: (T) -> Boolean,
        onAction: (T, Float, Float) -> Unit,
        excludedViews: Set<View?> = emptySet(),
        excludedViewIds: Set<Int> = emptySet(),
        enabled: Boolean = true,
    ) {
        if (!enabled) {
            target.setOnTouchListener(null)
            target.setOnLongClickListener(null)
            val skipped = excludedViews.filterNotNull() + excludedViewIds.mapNotNull { target.findViewById<View>(it) }
            fun detach(view: View) {
                if (view in skipped) return
                if (view === target || view.isClickable || view.isLongClickable) {
                    view.setOnTouchListener(null)
                    view.setOnLongClickListener(null)
                }
                if (view is ViewGroup) (0 until view.childCount).forEach { detach(view.getChildAt(it)) }
            }
            detach(target)
            target.isLongClickable = false
            return
        }
        var downX = 0f
        var downY = 0f
        val touch = View.OnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                downX = event.rawX
                downY = event.rawY
            }
            // Unconsumed, so the long click is still detected.
            false
        }
        val excluded = excludedViews.filterNotNull() + excludedViewIds.mapNotNull { target.findViewById<View>(it) }
        val longClick = View.OnLongClickListener {
            if (excluded.any { it.isShown && it.containsRaw(downX, downY) }) return@OnLongClickListener false
            val action = actionProvider() ?: return@OnLongClickListener false
            if (!canHandle(action)) return@OnLongClickListener false
            onAction(action, downX, downY)
            true
        }
        // A clickable child (a text with links) takes the whole gesture from the row, so it gets
        // the row's listeners too; excluded children keep their own.
        fun attach(view: View) {
            if (view in excluded) return
            if (view === target || view.isClickable || view.isLongClickable) {
                view.setOnTouchListener(touch)
                view.setOnLongClickListener(longClick)
            }
            if (view is ViewGroup) (0 until view.childCount).forEach { attach(view.getChildAt(it)) }
        }
        attach(target)
    }

    private fun View.containsRaw(rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)
        val bounds = Rect(location[0], location[1], location[0] + width, location[1] + height)
        return bounds.contains(rawX.toInt(), rawY.toInt())
    }
}
