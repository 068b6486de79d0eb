package app.core2

/**
 * Tracks the selected tab and notifies the previous tab that it is hidden
 * and the new one that it is shown.
 */
internal class MainTabSelector {

    /**
     * -1 means nothing selected yet, so the first selection hides no tab.
     */
    private var currentIndex: Int = -1

    fun selectPosition(
        position: Int,
        isValidPosition: (Int) -> Boolean,
        targetAt: (Int) -> MainTabLifecycleTarget?,
    ) {
        if (!isValidPosition(position) || position == currentIndex) return
        // Resolved before hiding the old tab, so a missing target leaves the selection unchanged.
        val nextTarget = targetAt(position) ?: return
        if (isValidPosition(currentIndex)) {
            targetAt(currentIndex)?.lifecycle?.onHidden()
        }
        currentIndex = position
        nextTarget.lifecycle?.onShown()
    }
}
