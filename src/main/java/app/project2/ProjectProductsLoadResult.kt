/*
 * Holds the groups and files from one products load along with creation and gateway paging
 * counters; toSnapshot copies just those counters into a ProjectProductsPagingState.
 */
package app.project2

/**
 * With every default, the result is empty, at creation offset 0 and gateway page 1, with nothing
 * loaded.
 */
data class ProjectProductsLoadResult(
    val groups: List<ProjectProductGroupUiModel> = emptyList(),
    val files: List<ProjectProductFileUiModel> = emptyList(),
    val creationOffset: Int = 0,
    val creationHasMore: Boolean = false,
    val gatewayPage: Int = 1,
    val gatewayLoaded: Int = 0,
    val gatewayTotal: Int = 0
) {
    /** Paging state of this result, without the loaded groups and files. */
    fun toSnapshot(): ProjectProductsPagingState {
        return ProjectProductsPagingState(
            creationOffset = creationOffset,
            creationHasMore = creationHasMore,
            gatewayPage = gatewayPage,
            gatewayLoaded = gatewayLoaded,
            gatewayTotal = gatewayTotal
        )
    }
}
