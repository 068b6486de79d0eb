/*
 * Carries one loaded page of project cards together with the paging position that page reached.
 */
package app.project.list

import com.altavik.feature.project.list.ProjectCardUiModel

data class ProjectListLoadResult(
    val items: List<ProjectCardUiModel>,
    val pagingState: ProjectListPagingState,
) {
    /**
     * Flat form that packs the five counters into a ProjectListPagingState, leaving didLoadMore at
     * its default of false.
     */
    constructor(
        items: List<ProjectCardUiModel>,
        legacyOffset: Int,
        legacyHasMore: Boolean,
        sessionsPage: Int,
        sessionsLoaded: Int,
        sessionsTotal: Int,
    ) : this(items, ProjectListPagingState(legacyOffset, legacyHasMore, sessionsPage, sessionsLoaded, sessionsTotal))

    fun toPagingState(): ProjectListPagingState {
        // Clears didLoadMore, so the returned state no longer marks a load-more.
        return pagingState.copy(didLoadMore = false)
    }
}
