/*
 * Turns scroll states, overlays, intents and viewport snapshots into short one-line strings for
 * the scroll log messages. Each when is exhaustive over its sealed type, so every new subtype must
 * get a label here. Several labels differ from the class names they describe, so log searches must
 * use the strings written here.
 */
package app.landemex.render

import androidx.recyclerview.widget.RecyclerView

internal object ScrollDebugFormat {
    fun describeSource(source: LandeMexContentErrorReason): String = when (source) {
        is LandeMexContentErrorReason.Acquire -> "Acquire(${source.reason.name})"
        is LandeMexContentErrorReason.Runtime -> "Runtime(${source.state.name})"
    }

    fun describeState(state: ContentOverlay): String = when (state) {
        ContentOverlay.Loading -> "Loading"
        ContentOverlay.Empty -> "Empty"
        ContentOverlay.Content -> "Content"
        is ContentOverlay.Error -> "Error(${describeSource(state.reason)})"
    }

    fun describeOverlay(overlay: PageOverlay): String = when (overlay) {
        // These labels are not the class names: ContentDisplay logs as Hidden and EmptyDisplay
        // logs as Loading.
        PageOverlay.ContentDisplay -> "Hidden"
        PageOverlay.EmptyDisplay -> "Loading"
        is PageOverlay.FailedDisplay -> "FullError(${describeSource(overlay.reason)})"
    }

    fun describePosition(position: Int): String {
        // Prints RecyclerView's NO_POSITION sentinel by name rather than as its number.
        return if (position == RecyclerView.NO_POSITION) "NO_POSITION" else position.toString()
    }

    fun describeSnapshot(snapshot: LandeMexTimelineViewportSnapshot): String {
        // Writes space-separated key=value pairs in a fixed order; isReady appears as readyBottom
        // and isViewportReady as readyUnderfilled.
        return "readyBottom=${snapshot.isReady} " +
            "readyUnderfilled=${snapshot.isViewportReady} " +
            "shellContentVisible=${snapshot.shellContentVisible} " +
            "rootVisible=${snapshot.rootVisible} " +
            "recyclerVisible=${snapshot.recyclerVisible} " +
            "rootAttached=${snapshot.rootAttached} " +
            "recyclerAttached=${snapshot.recyclerAttached} " +
            "recyclerLaidOut=${snapshot.recyclerLaidOut} " +
            "root=${snapshot.rootWidth}x${snapshot.rootHeight} " +
            "recycler=${snapshot.recyclerWidth}x${snapshot.recyclerHeight} " +
            "adapterItemCount=${snapshot.adapterItemCount} " +
            "canScrollUp=${snapshot.canScrollUp} " +
            "canScrollDown=${snapshot.canScrollDown} " +
            "firstVisible=${describePosition(snapshot.firstVisiblePosition)} " +
            "lastVisible=${describePosition(snapshot.lastVisiblePosition)}"
    }

    /**
     * Labels follow how ScrollAnchorController treats each intent: ReplaceCache is the forced
     * bottom scroll, KeepCurrent the initial one, and ReloadAll scrolls nowhere.
     */
    fun describeIntent(intent: RefreshDecision): String = when (intent) {
        is RefreshDecision.ReplaceCache -> "ForcedBottom(${intent.mode.name})"
        RefreshDecision.KeepCurrent -> "InitialBottom"
        RefreshDecision.NoRefresh -> "FollowBottom"
        RefreshDecision.RefreshAtAnchor -> "ViewportBottomFollow"
        RefreshDecision.ReloadAll -> "None"
        is RefreshDecision.ScrollAnchorRefresh -> "PreservePrependAnchor"
        is RefreshDecision.ScrollToItem -> "PreserveLocalHeightAnchor"
    }
}
