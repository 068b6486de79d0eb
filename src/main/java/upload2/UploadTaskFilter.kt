/*
 * Selection criteria for upload tasks: an optional tag and a status set, both empty by default.
 */
package upload2

data class UploadTaskFilter(
    val bizTag: String? = null,
    val statuses: Set<UploadStatus> = emptySet(),
)
