/*
 * One loaded page of My Works rows, with paging token and error.
 */
package app.projectdetail3

internal data class ProjectDetailMyWorksPage(
    val items: List<ProjectDetailMyWorksRow>,
    val total: Int,
    val fromCache: Boolean,
    val nextPageToken: String? = null,
    val error: Throwable? = null,
)
