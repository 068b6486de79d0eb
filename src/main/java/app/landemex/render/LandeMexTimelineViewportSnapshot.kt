/*
 * Captures one reading of the timeline root and recycler view so callers can decide whether the
 * list is ready, scrollable or near its end. The create factory reads every value from the views
 * at once. The snapshot does not change afterwards, so a new one must be created after layout or
 * adapter changes.
 */
package app.landemex.render

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal data class LandeMexTimelineViewportSnapshot(
    val shellContentVisible: Boolean,
    val rootVisible: Boolean,
    val recyclerVisible: Boolean,
    val rootAttached: Boolean,
    val recyclerAttached: Boolean,
    val recyclerLaidOut: Boolean,
    val rootWidth: Int,
    val rootHeight: Int,
    val recyclerWidth: Int,
    val recyclerHeight: Int,
    val adapterItemCount: Int,
    val canScrollUp: Boolean,
    val canScrollDown: Boolean,
    val firstVisiblePosition: Int,
    val lastVisiblePosition: Int,
) {
    /**
     * Alias of isFullyReady, as is isViewportReady.
     */
    val isReady: Boolean get() = isFullyReady
    /**
     * True only when both views are visible and attached, the recycler is laid out, all four
     * dimensions are positive and the adapter holds at least one item.
     */
    val isFullyReady: Boolean
        get() = shellContentVisible &&
            rootVisible &&
            recyclerVisible &&
            rootAttached &&
            recyclerAttached &&
            recyclerLaidOut &&
            rootWidth > 0 &&
            rootHeight > 0 &&
            recyclerWidth > 0 &&
            recyclerHeight > 0 &&
            adapterItemCount > 0

    val isViewportReady: Boolean get() = isFullyReady

    /**
     * With 20 items and threshold 3, this is true once the last visible position reaches 17;
     * NO_POSITION, which is -1, from an unmeasured list or a missing manager always gives false.
     */
    fun isNearEnd(threshold: Int): Boolean =
        adapterItemCount > 0 && lastVisiblePosition != -1 && lastVisiblePosition >= adapterItemCount - threshold

    val canScroll: Boolean get() = canScrollUp || canScrollDown

    companion object {
        /**
         * A null manager yields NO_POSITION for both visible positions; canScrollVertically(-1)
         * checks upward scrolling and canScrollVertically(1) checks downward.
         */
        fun create(
            root: View,
            recyclerView: RecyclerView,
            manager: LinearLayoutManager?,
            adapterItemCount: Int,
            shellContentVisible: Boolean,
        ): LandeMexTimelineViewportSnapshot =
            LandeMexTimelineViewportSnapshot(
                shellContentVisible = shellContentVisible,
                rootVisible = root.visibility == View.VISIBLE,
                recyclerVisible = recyclerView.visibility == View.VISIBLE,
                rootAttached = root.isAttachedToWindow,
                recyclerAttached = recyclerView.isAttachedToWindow,
                recyclerLaidOut = recyclerView.isLaidOut,
                rootWidth = root.width,
                rootHeight = root.height,
                recyclerWidth = recyclerView.width,
                recyclerHeight = recyclerView.height,
                adapterItemCount = adapterItemCount,
                canScrollUp = recyclerView.canScrollVertically(-1),
                canScrollDown = recyclerView.canScrollVertically(1),
                firstVisiblePosition = manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION,
                lastVisiblePosition = manager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION,
            )
    }
}
