package app.project.list

import com.altavik.feature.project.list.ProjectCardUiModel

data class ProjectListLoadResult(
    val items: List<ProjectCardUiModel>,
    val legacyOffset: Int,
    val legacyHasMore: Boolean,
    val sessionsPage: Int,
    val sessionsLoaded: Int,
    val sessionsTotal: Int
) {
    /**
     * didLoadMore is not carried over and falls back to false. The other paging fields copy across
     * unchanged.
     */
    fun toPagingState(): ProjectListPagingState {
        return ProjectListPagingState(
            legacyOffset = legacyOffset,
            legacyHasMore = legacyHasMore,
            sessionsPage = sessionsPage,
            sessionsLoaded = sessionsLoaded,
            sessionsTotal = sessionsTotal
        )
    }
}
