/*
 * Holds the my-works screen state: route, tabs, items with paging, loading flags and last error.
 */
package app.quamevik

/**
 * Starts in initial loading with only the "all" tab selected.
 */
data class QuameVikUiState(
    val route: QuameVikProjectListRoute? = null,
    val tabs: List<QuameVikTabUiModel> = listOf(
        QuameVikTabUiModel(tab = "all", title = "all")
    ),
    val selectedTab: String = "all",
    val items: List<LegacyMyWorkItem> = emptyList(),
    val offset: Int = 0,
    val hasMore: Boolean = false,
    val isInitialLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val refreshSucceeded: Boolean = true,
    val errorMessage: String? = null
)
