/*
 * Immutable snapshot of the My Works list, holding items, a paging token and separate progress
 * flags for initial load, refresh and load-more.
 */
package app.projectdetail3

import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute

/**
 * viewState reads only isInitialLoading, errorMessage and items. The success flags default to
 * true, so a fresh state reports no failure.
 */
data class ProjectDetailMyWorksUiState(
    val route: ProjectDetailMyWorksRoute? = null,
    val items: List<ProjectDetailMyWorksItem> = emptyList(),
    val total: Int = 0,
    val isInitialLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val refreshSucceeded: Boolean = true,
    val hasMore: Boolean = false,
    val nextPageToken: String? = null,
    val isLoadingMore: Boolean = false,
    val loadMoreSucceeded: Boolean = true,
    val errorMessage: String? = null,
)
