package app.landemex.render

/**
 * Structural-change detection for content state — decides whether scroll should reset
 * when content mutates.
 */
object StateChangeDetector {

    /**
     * Any change in the row list resets the scroll. Otherwise only payload or local-height changes
     * reset it. The when has no else, so a new delta type must be classified here.
     */
    fun shouldResetScroll(previous: LandeMexContentState, current: LandeMexContentState): Boolean {
        if (previous.rows != current.rows) return true

        return when (current.lastMutation) {
            is TimelineDelta.RenderablePayloadChanged,
            is TimelineDelta.LocalHeightChanged,
            -> true

            is TimelineDelta.AppendRows,
            is TimelineDelta.PrependRows,
            TimelineDelta.NoChange,
            TimelineDelta.NonRenderableDelta,
            -> false
        }
    }
}
