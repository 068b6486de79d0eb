package app.landemex.render

/**
 * Pure refresh decision engine — all inputs extracted from state/snapshot.
 */
internal class RefreshDecider(private val anchorIndex: Int) {
    /**
     * Decide refresh action for a new state given all context.
     *
     * @param previous previous state (for change detection)
     * @param current new state (trigger)
     * @param viewport current viewport snapshot (for near-end checks)
     * @param scrollAnchor saved scroll anchor (for prepend scroll-anchor refresh)
     * @param itemAnchor saved item anchor (for item scroll-to refresh)
     * @param contentUpdateMode explicit content update mode, if any
     * @param isReloadHandled whether the decision is made for the current state alone (enables anchor refresh)
     * @param canLoadHistory gate for the keep-current, near-end and anchor refresh decisions
     */
    fun decide(
        previous: LandeMexContentState,
        current: LandeMexContentState,
        viewport: LandeMexTimelineViewportSnapshot,
        scrollAnchor: ViewportAnchor?,
        itemAnchor: ViewportAnchor?,
        contentUpdateMode: ContentUpdateMode?,
        isReloadHandled: Boolean,
        canLoadHistory: Boolean
    ): RefreshDecision {
        // Rule 1 (highest): scroll-anchor refresh for PrependRows with saved anchor
        if (current.lastMutation is TimelineDelta.PrependRows && scrollAnchor != null) {
            // Rules are checked in order and the first match wins. A prepend with a saved anchor
            // therefore wins even when contentUpdateMode is set.
            return RefreshDecision.ScrollAnchorRefresh(scrollAnchor)
        }

        // Rule 2: scroll-to refresh for LocalHeightChanged with saved item anchor
        if (current.lastMutation is TimelineDelta.LocalHeightChanged && itemAnchor != null) {
            return RefreshDecision.ScrollToItem(itemAnchor)
        }

        // Rule 3: explicit content update mode
        if (contentUpdateMode != null) {
            return RefreshDecision.ReplaceCache(contentUpdateMode)
        }

        // Rule 4: current state has rows while the previous had none (or the adapter is empty) → KeepCurrent
        if (!(previous.rows.isNotEmpty() && viewport.adapterItemCount != 0 || current.rows.isEmpty())) {
            if (current.overlay is ContentOverlay.Content && canLoadHistory) {
                return RefreshDecision.KeepCurrent
            }
        }

        // Rule 5: near end with appended rows or a height-affecting payload change → NoRefresh
        if (shouldLoadMore(current, viewport, canLoadHistory)) {
            return RefreshDecision.NoRefresh
        }

        // Rule 6: when deciding for the current state alone, refresh at the anchor
        // if content is present, the viewport can scroll and is near the end.
        if (isReloadHandled
            && current.overlay is ContentOverlay.Content
            && current.rows.isNotEmpty()
            && viewport.adapterItemCount > 0
            && viewport.canScroll
            && viewport.isNearEnd(anchorIndex)
            && canLoadHistory
        ) {
            return RefreshDecision.RefreshAtAnchor
        }

        // Rule 7 (default): ReloadAll
        return RefreshDecision.ReloadAll
    }

    /**
     * Variant that requests an explicit content update when the
     * bottom-follow request sequence has advanced.
     */
    fun decideExplicit(
        previous: LandeMexContentState,
        current: LandeMexContentState,
        viewport: LandeMexTimelineViewportSnapshot,
        canLoadHistory: Boolean
    ): RefreshDecision {
        // The sequence must strictly advance. An equal or lower value gives null, so rule 3 is
        // skipped.
        val explicitMode = if (current.bottomFollowRequestSeq > previous.bottomFollowRequestSeq) {
            ContentUpdateMode.ExplicitRequest
        } else null

        // No anchors are passed, so rules 1 and 2 never apply here.
        return decide(previous, current, viewport, null, null, explicitMode, false, canLoadHistory)
    }

    /**
     * Variant that passes saved anchors.
     */
    fun decideWithRequests(
        previous: LandeMexContentState,
        current: LandeMexContentState,
        viewport: LandeMexTimelineViewportSnapshot,
        scrollAnchor: ViewportAnchor?,
        itemAnchor: ViewportAnchor?,
        canLoadHistory: Boolean
    ): RefreshDecision {
        return decide(previous, current, viewport, scrollAnchor, itemAnchor, null, false, canLoadHistory)
    }

    /**
     * Variant that compares the current state with itself.
     */
    fun decideForCurrent(
        current: LandeMexContentState,
        viewport: LandeMexTimelineViewportSnapshot,
        canLoadHistory: Boolean
    ): RefreshDecision {
        // Since previous is current, rule 4 can fire only when current has rows and
        // adapterItemCount is 0.
        return decide(current, current, viewport, null, null, null, true, canLoadHistory)
    }

    private fun shouldLoadMore(
        state: LandeMexContentState,
        viewport: LandeMexTimelineViewportSnapshot,
        canLoadHistory: Boolean
    ): Boolean {
        if (state.overlay !is ContentOverlay.Content) return false
        // An empty adapter never loads more, even near the end.
        if (viewport.adapterItemCount <= 0) return false
        if (!canLoadHistory) return false

        // Near-end check
        if (viewport.isNearEnd(anchorIndex)) {
            // The when is exhaustive over TimelineDelta, so a new delta type must be added here.
            // An append with no ids does not count.
            return when (val delta = state.lastMutation) {
                is TimelineDelta.AppendRows -> delta.ids.isNotEmpty()
                is TimelineDelta.RenderablePayloadChanged -> delta.affectsHeight
                is TimelineDelta.PrependRows,
                is TimelineDelta.LocalHeightChanged,
                TimelineDelta.NonRenderableDelta,
                TimelineDelta.NoChange -> false
            }
        }

        return false
    }
}
