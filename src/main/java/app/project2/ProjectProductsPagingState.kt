/*
 * Tracks offset-based creation paging and page-based gateway paging for project products.
 */
package app.project2

data class ProjectProductsPagingState(
    val creationOffset: Int = 0,
    val creationHasMore: Boolean = true,
    val gatewayPage: Int = 1,
    val gatewayLoaded: Int = 0,
    val gatewayTotal: Int = 0,
) {
    /**
     * True while either source may have more; for example, creation exhausted with 20 of 45
     * gateway items loaded gives true.
     */
    val hasMoreToLoad: Boolean
        get() = creationHasMore || gatewayLoaded < gatewayTotal
}
