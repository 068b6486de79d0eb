/*
 * Tracks the paging position across the legacy list and the sessions list.
 */
package app.project.list

data class ProjectListPagingState(
    val legacyOffset: Int = 0,
    val legacyHasMore: Boolean = true,
    val sessionsPage: Int = 1,
    val sessionsLoaded: Int = 0,
    val sessionsTotal: Int = 0,
    val didLoadMore: Boolean = false
) {
    val hasMore: Boolean
        get() = legacyHasMore || sessionsLoaded < sessionsTotal
}
