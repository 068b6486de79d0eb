/*
 * Immutable screen state for the project list: load phase, cards, search text, filter, progress
 * flags, footer and empty-view resources. The defaults describe the first loading screen, with no
 * cards and a hidden footer.
 */
package com.altavik.feature.project.list

import app.common.ids.ResourceIds
import app.pagestate.ListLoadState
import app.project.list.ProjectFilter

data class ProjectListUiState(
    val listState: ListLoadState = ListLoadState.LOADING,
    val items: List<ProjectCardUiModel> = emptyList(),
    val searchQuery: String = "",
    val selectedFilter: ProjectFilter = ProjectFilter.All,
    val isSearchLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val footer: LoadState = LoadState.HiddenState.INSTANCE,
    val emptyTitleRes: Int = ResourceIds.emptyProjectsTitle,
    val emptyMessageRes: Int = 0,
    val emptyIconRes: Int = 0
)
