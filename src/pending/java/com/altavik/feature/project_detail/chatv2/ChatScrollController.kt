/*
 * Keeps a chat RecyclerView following the newest item while the reader stays at the bottom, and
 * holds the reader's place when older history is prepended above. It also asks for more history
 * near the top or when the list cannot scroll, and reports whether a jump-to-bottom affordance
 * should show. The caller passes each new state to onStateUpdated, which captures an anchor when a
 * history load starts and flags pendingAutoScroll. Later it passes the submitted state to
 * onListSubmitted, which restores the anchor or scrolls down, then replaces listState. The scroll
 * listener and onScrolled switch autoScrollEnabled as the user moves away from or back to the
 * bottom.
 */
package com.altavik.feature.project_detail.chatv2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.landemex.LogRegistry
import app.projectdetail2.ProjectDetailListUiState

class ChatScrollController(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val adapter: RecyclerView.Adapter<*>,
    private val onLoadMoreHistory: () -> Unit,
    private val onBottomAffordanceChanged: (visible: Boolean) -> Unit,
) {
    /**
     * Turned off by scrolling up away from the bottom and by restoreAnchor; turned on again when
     * the list reaches the bottom or a posted scrollToBottom runs.
     */
    private var autoScrollEnabled: Boolean = true
    private var userTouching: Boolean = false
    /**
     * Set by onStateUpdated when feed content changed while at the bottom; read and then cleared
     * by the next onListSubmitted.
     */
    private var pendingAutoScroll: Boolean = false
    /**
     * True from posting a bottom scroll until it runs, so the affordance stays hidden while the
     * jump is still queued.
     */
    private var bottomScrollScheduled: Boolean = false
    private var bottomAffordanceShown: Boolean = false
    /**
     * Keeps checkUnderfilled from posting a second deferred check while one is queued.
     */
    private var pendingUnderfilledLoad: Boolean = false
    /**
     * Blocks repeat history requests until a submitted state reports that history is no longer
     * loading.
     */
    private var loadMoreRequested: Boolean = false
    /**
     * Anchor taken by captureAnchor before history loads, used once and cleared by restoreAnchor.
     */
    private var pendingScrollToBottom: Anchor? = null
    /**
     * Last state given to onListSubmitted; onStateUpdated and the submit checks compare against
     * it.
     */
    private var listState: ProjectDetailListUiState = ProjectDetailListUiState()

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrolled(dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                userTouching = newState == RecyclerView.SCROLL_STATE_DRAGGING
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When a drag or fling settles, following is derived again from the final
                    // position, so ending at the bottom turns it back on.
                    autoScrollEnabled = isAtBottom()
                }
                updateBottomAffordance()
                logScrollEvent("scrollStateChanged:$newState")
            }
        })
    }

    fun onListSubmitted(state: ProjectDetailListUiState) {
        // Only the first matching branch runs: a prepend always restores the anchor instead of
        // jumping to the bottom.
        when {
            state.lastPrependedCount > 0 -> restoreAnchor(state)
            isInitialLoadNeeded(state) -> scrollToBottom()
            shouldAnchorOnSubmit(state) -> scrollToBottom()
        }
        // Cleared only after the branch choice, because shouldAnchorOnSubmit reads it.
        pendingAutoScroll = false
        // Replaced after the checks above, since isInitialLoadNeeded and shouldAnchorOnSubmit
        // compare the new state with the previous one.
        listState = state
        if (!state.isLoadingMoreHistory) {
            loadMoreRequested = false
        }
        checkUnderfilled(state)
        updateBottomAffordance()
        logScrollEvent("listSubmitted")
    }

    fun onStateUpdated(state: ProjectDetailListUiState) {
        val previousState = listState
        // Captures only when loading flips from false to true, so repeated loading states keep the
        // first anchor.
        if (state.isLoadingMoreHistory && !previousState.isLoadingMoreHistory) {
            captureAnchor()
        }
        // The scroll itself waits for onListSubmitted, which sees the flag through
        // shouldAnchorOnSubmit.
        if (hasItemsChanged(previousState.feeds, state.feeds) && isAtBottom()) {
            pendingAutoScroll = true
        }
    }

    /**
     * Re-pins the list after a layout change only if it was following and is still near the
     * bottom; otherwise it just refreshes the affordance.
     */
    fun onLayoutAdjusted() {
        if (autoScrollEnabled && isAtBottom()) {
            scrollToBottom()
        } else {
            updateBottomAffordance()
        }
    }

    fun requestLoadMore(source: String) {
        loadMoreRequested = true
        captureAnchor()
        onLoadMoreHistory()
        logScrollEvent("loadMore:$source")
    }

    /**
     * Example: anchor with stable id X at position 0, top -40; after 20 items are prepended, X is
     * found at 20 and the list scrolls there with offset -40. If X is not found, 20 + 0 is used,
     * clamped to the last index. With no anchor, the first old item goes to the top. Following is
     * switched off so the next submit does not jump down.
     */
    fun restoreAnchor(state: ProjectDetailListUiState) {
        if (adapter.itemCount <= 0) {
            return
        }
        val anchor = pendingScrollToBottom
        if (anchor == null) {
            layoutManager.scrollToPositionWithOffset(state.lastPrependedCount, 0)
            return
        }
        val targetPosition = findPositionForId(anchor.stableId) ?: (state.lastPrependedCount + anchor.position)
        layoutManager.scrollToPositionWithOffset(minOf(targetPosition, adapter.itemCount - 1), anchor.top)
        pendingScrollToBottom = null
        autoScrollEnabled = false
        logScrollEvent("restoreAnchor")
    }

    fun resetBottomState() {
        scrollToBottom()
        updateBottomAffordance(force = true)
    }

    /**
     * The scroll is posted so it runs after pending layout. If post returns false, the flag is
     * cleared at once so the affordance is not stuck hidden.
     */
    fun scrollToBottom(smooth: Boolean = false) {
        if (adapter.itemCount <= 0) {
            return
        }
        bottomScrollScheduled = true
        val posted = recyclerView.post {
            if (smooth) {
                recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            } else {
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
            autoScrollEnabled = true
            bottomScrollScheduled = false
            updateBottomAffordance(force = true)
            logScrollEvent(if (smooth) "smoothScrollToBottom" else "scrollToBottom")
        }
        if (!posted) {
            bottomScrollScheduled = false
            updateBottomAffordance()
        }
    }

    /**
     * True only for the first non-empty list that is taller than the viewport.
     */
    fun isInitialLoadNeeded(state: ProjectDetailListUiState): Boolean {
        return listState.feeds.isEmpty() && state.feeds.isNotEmpty() && canScroll()
    }

    /**
     * Jumps on submit only when nothing was prepended, the list was following or a jump was
     * flagged, and either the mutation sequence moved on or a jump is pending.
     */
    fun shouldAnchorOnSubmit(state: ProjectDetailListUiState): Boolean {
        return state.feeds.isNotEmpty() &&
            state.lastPrependedCount <= 0 &&
            (autoScrollEnabled || pendingAutoScroll) &&
            (state.mutationSeq != listState.mutationSeq || pendingAutoScroll)
    }

    fun scrollToLatest() {
        scrollToBottom(smooth = true)
        updateBottomAffordance(force = true)
    }

    /**
     * force always computes false, which hides the affordance; the callback fires only when the
     * shown value changes.
     */
    fun updateBottomAffordance(force: Boolean = false) {
        val shouldShow = !force &&
            !bottomScrollScheduled &&
            adapter.itemCount > 0 &&
            !isAtBottom()
        if (bottomAffordanceShown == shouldShow) {
            return
        }
        bottomAffordanceShown = shouldShow
        onBottomAffordanceChanged(shouldShow)
    }

    fun shouldAutoLoadMore(state: ProjectDetailListUiState): Boolean {
        return state.hasMoreHistory &&
            !state.isLoadingMoreHistory &&
            state.loadMoreError == null &&
            state.feeds.isNotEmpty() &&
            !loadMoreRequested
    }

    /**
     * The stable id is read only for positions inside the adapter's range; the view's top becomes
     * the offset, or 0 when no view is found.
     */
    fun captureAnchor() {
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) {
            return
        }
        val view = layoutManager.findViewByPosition(first)
        val offset = view?.top ?: 0
        val stableId = if (first in 0 until adapter.itemCount) adapter.getItemId(first) else null
        pendingScrollToBottom = Anchor(
            stableId = stableId,
            position = first,
            top = offset,
        )
        logScrollEvent("captureAnchor")
    }

    /**
     * Linear scan over all items; returns the first index whose id matches.
     */
    fun findPositionForId(id: Long?): Int? {
        if (id == null) {
            return null
        }
        for (index in 0 until adapter.itemCount) {
            if (adapter.getItemId(index) == id) {
                return index
            }
        }
        return null
    }

    /**
     * Negative dy moves toward older items, which stops following unless the list is still near
     * the bottom.
     */
    fun onScrolled(dy: Int) {
        if (dy < 0 && !isAtBottom()) {
            autoScrollEnabled = false
        } else if (isAtBottom()) {
            autoScrollEnabled = true
        }
        checkTopThreshold(listState)
        updateBottomAffordance()
    }

    /**
     * Example: the same keys in the same order, where one item differs only in expandedState,
     * counts as unchanged. Any added, removed or reordered key counts as changed.
     */
    fun hasItemsChanged(
        oldItems: List<ProjectDetailFeedItem>,
        newItems: List<ProjectDetailFeedItem>,
    ): Boolean {
        if (oldItems == newItems) {
            return false
        }
        if (oldItems.map { it.key } != newItems.map { it.key }) {
            return true
        }
        for (index in oldItems.indices) {
            val oldItem = oldItems[index]
            val newItem = newItems[index]
            if (oldItem == newItem) {
                continue
            }
            if (isSameItemContent(oldItem, newItem)) {
                continue
            }
            return true
        }
        return false
    }

    // Items that differ only in these view-state fields don't count as changed content.
    fun isSameItemContent(
        oldItem: ProjectDetailFeedItem,
        newItem: ProjectDetailFeedItem,
    ): Boolean {
        return when {
            oldItem is ChatEvents.MultiUseToolListItem &&
                newItem is ChatEvents.MultiUseToolListItem ->
                oldItem.copy(
                    expandedState = newItem.expandedState,
                    viewState = newItem.viewState,
                ) == newItem
            oldItem is ChatEvents.PlanItem &&
                newItem is ChatEvents.PlanItem ->
                oldItem.copy(expandedState = newItem.expandedState) == newItem
            else -> false
        }
    }

    /**
     * An empty adapter counts as the bottom. Otherwise the last visible index must be within one
     * of the end: with 10 items, last visible 8 is the bottom and 7 is not.
     */
    fun isAtBottom(): Boolean {
        if (adapter.itemCount == 0) {
            return true
        }
        val last = layoutManager.findLastVisibleItemPosition()
        return last >= adapter.itemCount - 2
    }

    fun canScroll(): Boolean {
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)
    }

    /**
     * Returns before reading layout state when logging is off or no loggers are registered.
     */
    fun logScrollEvent(event: String) {
        val enabled = LogRegistry.isEnabled() || LogRegistry.debugEnabled
        if (!enabled || LogRegistry.loggers.isEmpty()) {
            return
        }
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val itemsAfter = (adapter.itemCount - 1 - lastVisible).coerceAtLeast(0)
        val message = "event=$event itemCount=${adapter.itemCount} " +
            "first=${layoutManager.findFirstVisibleItemPosition()} " +
            "last=${lastVisible} itemsAfter=$itemsAfter " +
            "autoScrollEnabled=$autoScrollEnabled userTouching=$userTouching " +
            "pendingScrollToBottom=$pendingAutoScroll bottomScrollScheduled=$bottomScrollScheduled " +
            "pendingUnderfilledLoad=$pendingUnderfilledLoad loadMoreRequested=$loadMoreRequested"
        LogRegistry.loggers.forEach { logger ->
            logger.d("chat.project.detail.scroll", message, null)
        }
    }

    /**
     * Checks again after the next layout pass, so a list that fills the screen once laid out does
     * not request history.
     */
    fun checkUnderfilled(state: ProjectDetailListUiState) {
        if (!shouldAutoLoadMore(state)) {
            pendingUnderfilledLoad = false
            return
        }
        if (pendingUnderfilledLoad) {
            return
        }
        if (!canScroll()) {
            pendingUnderfilledLoad = true
            recyclerView.post {
                pendingUnderfilledLoad = false
                if (!canScroll() && !loadMoreRequested) {
                    requestLoadMore("underfilled")
                }
            }
        }
    }

    /**
     * Requests history once one of the first three positions (0 to 2) is the first visible item.
     */
    fun checkTopThreshold(state: ProjectDetailListUiState) {
        if (!shouldAutoLoadMore(state)) {
            return
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first in 0..TOP_LOAD_THRESHOLD) {
            requestLoadMore("topThreshold")
        }
    }

    private data class Anchor(
        val stableId: Long?,
        val position: Int,
        val top: Int,
    )

    private companion object {
        private const val TOP_LOAD_THRESHOLD = 2
    }
}
