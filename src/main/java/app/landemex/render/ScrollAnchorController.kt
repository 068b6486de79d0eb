/*
 * Decides when the project detail timeline's RecyclerView is moved to its bottom item or back to a
 * saved anchor. Each request carries a generation from GenerationClock, and requests from an older
 * generation are dropped. advanceGeneration discards an auto-cancelable pending request but
 * re-stamps a non-cancelable one. A bottom request that cannot run yet is kept as the single
 * pendingScroll, and a layout listener retries it on each layout until it runs or is cleared.
 * Anchor-preserving intents skip this path and scroll at once with an offset.
 */
package app.landemex.render

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.landemex.LogRegistry
import app.timeline.ProjectDetailItem

/**
 * Centralizes auto-follow / initial-bottom / scroll-cancel decisions for the
 * project detail timeline.
 */
internal class ScrollAnchorController(
    private val rootView: View,
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private val adapterItemCount: () -> Int,
    private val adapterItems: () -> List<ProjectDetailItem>,
    private val stateProvider: () -> LandeMexContentState,
    private val autoFollowAllowed: () -> Boolean,
    private val onBottomScrollAccepted: () -> Unit,
) {
    /**
     * Kept here rather than read from views, so that snapshots and the retry in
     * setShellContentVisible know whether the shell shows content.
     */
    private var shellContentVisible = false

    private val generationClock = GenerationClock()
    /**
     * At most one scroll is pending; each newly deferred request overwrites the previous one.
     */
    private var pendingScroll: PendingScroll? = null
    private var layoutListener: View.OnLayoutChangeListener? = null

    /**
     * autoCancelable is false only for ReplaceCache intents, which survive advanceGeneration and
     * clearAutoCancelable.
     */
    data class PendingScroll(
        val generation: Long,
        val intent: RefreshDecision,
        val autoCancelable: Boolean,
    )

    // ── Core scroll execution ──────────────────────────────────────────────

    fun requestScroll(
        intent: RefreshDecision,
        generation: Long = currentGeneration(),
    ): Boolean {
        return executeScroll(generation, intent)
    }

    /**
     * Returns true when the scroll was applied or deferred, and false when it was dropped; the
     * checks run from cheapest to most view-dependent.
     */
    private fun executeScroll(generation: Long, intent: RefreshDecision): Boolean {
        if (!isBottomIntent(intent)) {
            return false
        }
        // A stale request is dropped, and a pending entry stamped with that same generation is
        // cleared with it.
        if (!generationClock.isCurrent(generation)) {
            clearPendingIfGeneration(generation)
            return false
        }
        if (isNonForced(intent) && !autoFollowAllowed()) {
            clearPendingIfGeneration(generation)
            return false
        }
        val state = stateProvider()
        // Error overlay: drop the pending scroll instead of retrying it
        if (state.overlay is ContentOverlay.Error) {
            clearPendingIfGeneration(generation)
            return false
        }
        // While content is not shown or the adapter is empty, only a forced ReplaceCache request
        // is kept, as non-cancelable; other bottom intents are dropped.
        if (state.overlay !is ContentOverlay.Content || adapterItemCount() <= 0) {
            if (intent is RefreshDecision.ReplaceCache) {
                pendingScroll = PendingScroll(generation, intent, autoCancelable = false)
                addLayoutListener()
                // onBottomScrollAccepted fires when a scroll is deferred as well as when it is
                // applied.
                onBottomScrollAccepted()
                return true
            }
            clearPendingIfGeneration(generation)
            return false
        }
        val snapshot = buildSnapshot()
        val text = LogRegistry
        if ((text.isDebug || text.isProduct) && text.loggers.isNotEmpty()) {
            val message = "event=scroll_exec_enter intent=${ScrollDebugFormat.describeIntent(intent)} generation=$generation latestGeneration=${generationClock.current} shellContentVisible=$shellContentVisible stateOverlay=${ScrollDebugFormat.describeState(state.overlay)} adapterItemCount=${adapterItemCount()} snapshot=${ScrollDebugFormat.describeSnapshot(snapshot)}"
            for (logger in text.loggers) {
                logger.i("chat.project.detail.scroll", message, null)
            }
        }
        if (!snapshot.isReady) {
            // The viewport is not ready, so the scroll is kept for retry on layout; non-forced
            // intents are stored as cancelable.
            pendingScroll = PendingScroll(generation, intent, autoCancelable = isNonForced(intent))
            onBottomScrollAccepted()
            addLayoutListener()
            return true
        }
        // Clearing first also removes the layout listener, so a later layout does not repeat the
        // jump.
        clearPending()
        onBottomScrollAccepted()
        val text2 = LogRegistry
        if ((text2.isDebug || text2.isProduct) && text2.loggers.isNotEmpty()) {
            val message2 = "event=scroll_exec_applied intent=${ScrollDebugFormat.describeIntent(intent)} generation=$generation targetPosition=${findBottomAnchorIndex()} snapshot=${ScrollDebugFormat.describeSnapshot(snapshot)}"
            for (logger in text2.loggers) {
                logger.i("chat.project.detail.scroll", message2, null)
            }
        }
        recyclerView.scrollToPosition(findBottomAnchorIndex())
        return true
    }

    // ── Snapshot and state management ──────────────────────────────────────

    fun buildSnapshot(): LandeMexTimelineViewportSnapshot {
        return LandeMexTimelineViewportSnapshot.create(
            root = rootView,
            recyclerView = recyclerView,
            manager = layoutManager,
            adapterItemCount = adapterItemCount(),
            shellContentVisible = shellContentVisible,
        )
    }

    fun hasPendingScroll(): Boolean = pendingScroll != null

    /**
     * Only a pending KeepCurrent intent counts as the initial bottom scroll.
     */
    fun isInitialBottomPending(): Boolean {
        val pending = pendingScroll ?: return false
        return pending.intent is RefreshDecision.KeepCurrent
    }

    fun currentGeneration(): Long = generationClock.current

    // Moves to a new generation; a non-cancelable pending scroll is carried over to it.
    fun advanceGeneration(): Long {
        // The pending entry is read before advancing; cancelable entries are cleared below.
        val pending = pendingScroll?.takeUnless { it.autoCancelable }
        val generation = generationClock.advance()
        if (pending != null) {
            // Re-stamping with the new generation lets the isCurrent check in executeScroll pass
            // on retry.
            pendingScroll = pending.copy(generation = generation)
            addLayoutListener()
            return generation
        }
        clearPending()
        return generation
    }

    private fun isNonForced(intent: RefreshDecision): Boolean {
        return intent !is RefreshDecision.ReplaceCache
    }

    // ── Generation dispatch ────────────────────────────────────────────────

    fun dispatchIntent(generation: Long, intent: RefreshDecision): Boolean {
        if (!generationClock.isCurrent(generation)) {
            return false
        }
        val pending = pendingScroll
        // A non-cancelable pending scroll for this generation takes precedence, and the incoming
        // intent is ignored.
        if (pending != null && pending.generation == generation && !pending.autoCancelable) {
            return executeScroll(generation, pending.intent)
        }
        return when (intent) {
            is RefreshDecision.ScrollAnchorRefresh -> {
                val items = stateProvider().rows
                // Rows prepended above shift the saved adapter position, so their count is added
                // to the fallback. For example, an anchor at position 4 with 3 prepended rows
                // falls back to position 7 when its stable id is not found.
                val prependCount = (stateProvider().lastMutation as? TimelineDelta.PrependRows)?.count ?: 0
                scrollToAnchor(intent.anchor, items, prependCount)
                // Anchor scrolls report false, meaning no bottom scroll took place.
                false
            }
            is RefreshDecision.ScrollToItem -> {
                val items = stateProvider().rows
                scrollToAnchor(intent.anchor, items, placeholderCount = 0)
                false
            }
            // ReloadAll performs no scroll.
            RefreshDecision.ReloadAll -> false
            is RefreshDecision.ReplaceCache,
            RefreshDecision.KeepCurrent,
            RefreshDecision.NoRefresh,
            RefreshDecision.RefreshAtAnchor,
            -> executeScroll(generation, intent)
        }
    }

    // ── Pending lifecycle ──────────────────────────────────────────────────

    fun reset() {
        clearPending()
    }

    private fun clearPending() {
        pendingScroll = null
        removeLayoutListener()
    }

    /**
     * Clears only when the pending entry belongs to this generation, so a stale request cannot
     * cancel a newer one.
     */
    fun clearPendingIfGeneration(generation: Long) {
        val pending = pendingScroll ?: return
        if (pending.generation == generation) {
            clearPending()
        }
    }

    /**
     * Hiding the shell only records the flag; showing it retries any pending scroll right away.
     */
    fun setShellContentVisible(visible: Boolean): Boolean {
        shellContentVisible = visible
        if (!visible) return false
        return applyPendingScroll()
    }

    fun applyPendingScroll(): Boolean {
        val pending = pendingScroll ?: return false
        return executeScroll(pending.generation, pending.intent)
    }

    /**
     * Leaves a forced ReplaceCache pending scroll in place.
     */
    fun clearAutoCancelable() {
        val pending = pendingScroll ?: return
        if (pending.autoCancelable) {
            clearPending()
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private fun isBottomIntent(intent: RefreshDecision): Boolean {
        return intent is RefreshDecision.ReplaceCache ||
            intent is RefreshDecision.KeepCurrent ||
            intent is RefreshDecision.NoRefresh ||
            intent is RefreshDecision.RefreshAtAnchor
    }

    private fun scrollToAnchor(
        anchor: ViewportAnchor,
        items: List<ProjectDetailItem>,
        placeholderCount: Int,
    ) {
        if (items.isEmpty()) return

        // A stable id match wins. Otherwise the fallback is clamped to the list, so a fallback of
        // 12 with 10 items becomes 9.
        val anchorPosition = items.indexOfFirst { it.id == anchor.stableId }
        val fallbackPosition = anchor.adapterPosition + placeholderCount
        val position = if (anchorPosition >= 0) {
            anchorPosition
        } else {
            fallbackPosition.coerceIn(0, items.lastIndex)
        }
        // anchor.top restores the item's pixel offset from the top of the list.
        layoutManager.scrollToPositionWithOffset(position, anchor.top)
    }

    private fun addLayoutListener() {
        // Registers at most one listener, however many scrolls get deferred.
        if (layoutListener != null) return
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            applyPendingScroll()
            // When the immediate retry still leaves the scroll pending, one more try is queued
            // with post, to run after the current layout pass.
            if (hasPendingScroll()) {
                recyclerView.post { applyPendingScroll() }
            }
        }
        layoutListener = listener
        recyclerView.addOnLayoutChangeListener(listener)
    }

    private fun removeLayoutListener() {
        layoutListener?.let { recyclerView.removeOnLayoutChangeListener(it) }
        layoutListener = null
    }

    private fun findBottomAnchorIndex(): Int {
        val items = adapterItems()
        // Prefers the row with the bottom-anchor id and otherwise uses the last adapter position;
        // executeScroll only gets here when adapterItemCount is positive.
        val bottomIndex = items.indexOfFirst { it.id == "timeline:bottom-anchor" }
        return if (bottomIndex >= 0) bottomIndex else adapterItemCount() - 1
    }
}
