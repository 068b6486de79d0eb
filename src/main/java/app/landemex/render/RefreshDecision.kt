package app.landemex.render

/**
 * What RefreshDecider asks the viewport to do after a new content state; ScrollAnchorController
 * carries it out. The bottom-following kinds (ReplaceCache, KeepCurrent, NoRefresh,
 * RefreshAtAnchor) scroll to the bottom anchor; the anchor kinds restore a saved position.
 */
sealed interface RefreshDecision {
    /** Forced bottom scroll for an explicit content update. */
    data class ReplaceCache(val mode: ContentUpdateMode) : RefreshDecision

    /** First rows arrived: start at the bottom. */
    data object KeepCurrent : RefreshDecision

    /** Near the end while rows are appended: follow the bottom. */
    data object NoRefresh : RefreshDecision

    /** Follow the bottom of the viewport for the current state alone. */
    data object RefreshAtAnchor : RefreshDecision

    /** Nothing to scroll. */
    data object ReloadAll : RefreshDecision

    /** Rows were prepended: keep the saved anchor row where it was. */
    data class ScrollAnchorRefresh(val anchor: ViewportAnchor) : RefreshDecision

    /** A row changed height: keep the saved item at its offset. */
    data class ScrollToItem(val anchor: ViewportAnchor) : RefreshDecision
}
