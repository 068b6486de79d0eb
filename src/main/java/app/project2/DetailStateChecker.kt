/*
 * Returns true only when the trimmed search query is non-empty, hasSearchEmpty is set and no sheet
 * is opening.
 */
package app.project2

internal object DetailStateChecker {
    fun isReadyToOpen(state: ProjectProductsUiState, isSheetOpening: Boolean): Boolean {
        return state.searchQuery.trim().isNotEmpty() && state.hasSearchEmpty && !isSheetOpening
    }
}
