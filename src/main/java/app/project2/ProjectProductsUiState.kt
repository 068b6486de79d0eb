/*
 * Holds the products page's whole UI state as one immutable value. The defaults describe a first
 * load: a loading list, no groups or search results, and no query.
 */
package app.project2

import app.pagestate.ListLoadState

data class ProjectProductsUiState(
    val listState: ListLoadState = ListLoadState.LOADING,
    val groups: List<ProjectProductGroupUiModel> = emptyList(),
    val searchFiles: List<ProjectProductFileUiModel> = emptyList(),
    val searchQuery: String = "",
    val filterState: ProjectProductsFilterState = ProjectProductsFilterState(),
    val hasSearchEmpty: Boolean = false,
    val errorTitleRes: Int = ErrorCodes.getDefaultErrorCode(),
    val errorIconRes: Int = 0,
    val isSearching: Boolean = false,

    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val refreshSucceeded: Boolean = true,
    val hasMore: Boolean = false,
) {
    /**
     * 当前是否处于搜索或筛选模式。
     *
     * Returns:
     *   Boolean: true 表示存在关键词或任一筛选。
     */
    val isSearchMode: Boolean
        get() = hasSearchOrFilter()

    /**
     * A query made only of spaces does not count, so only a non-blank query or an active filter
     * turns on search mode; isSearchMode reads this.
     */
    fun hasSearchOrFilter(): Boolean {
        return searchQuery.trim().isNotEmpty() || filterState.isActive
    }
}
