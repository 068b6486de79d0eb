/*
 * Maps list UI state to a page state. Loading and error states show only when there are no items,
 * so existing items stay visible as content.
 */
package app.quamevik

import app.pagestate.ListLoadState

internal object QuameVikStateMapper {
    fun toPageState(state: QuameVikUiState): ListLoadState {
        return when {
            state.isInitialLoading && state.items.isEmpty() -> ListLoadState.LOADING
            state.errorMessage != null && state.items.isEmpty() -> ListLoadState.ERROR
            state.items.isEmpty() -> ListLoadState.EMPTY
            else -> ListLoadState.CONTENT
        }
    }
}
