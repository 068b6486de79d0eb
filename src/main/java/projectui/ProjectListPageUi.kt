package projectui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.common.ids.ResourceIds

/**
 * When the project list page asks its host to close the keyboard: as soon as the user starts
 * dragging the list, or puts a finger down on it.
 */
object ProjectAnalytics {
    fun shouldDismissOnScroll(newState: Int): Boolean = newState == RecyclerView.SCROLL_STATE_DRAGGING

    fun shouldDismissOnTouch(actionMasked: Int): Boolean = actionMasked == MotionEvent.ACTION_DOWN
}

/** Strings of the project list page that have no id of their own in ResourceIds. */
object ProjectStringResources {
    /** Shown when no screen could be opened for a card's works. */
    val fragmentOpenFailed: Int get() = ResourceIds.actionFailed
}

/**
 * Bottom padding of the empty view: a standalone page clears the system bar, a page hosted in the
 * main tabs clears the tab bar (tabBarHeight) instead.
 */
fun calculateEmptyBottomPadding(basePadding: Int, systemBottom: Int, standalone: Boolean, tabBarHeight: Int): Int {
    return basePadding + if (standalone) systemBottom else tabBarHeight
}

/**
 * Bottom margin of the create button: above the system bar on a standalone page, above the tab
 * bar plus a gap when hosted in the main tabs.
 */
fun calculateCreateButtonMargin(baseMargin: Int, systemBottom: Int, standalone: Boolean, tabBarHeight: Int, gap: Int): Int {
    return baseMargin + if (standalone) systemBottom else tabBarHeight + gap
}
