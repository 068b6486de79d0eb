/*
 * Criteria for selecting download tasks; bizTag defaults to null and statuses to an empty set.
 */
package app.artifact.download

data class DownloadTaskFilter(
    val bizTag: String? = null,
    val statuses: Set<TaskStatus> = emptySet()
)
