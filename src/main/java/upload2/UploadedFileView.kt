/*
 * Remote file description whose identifier, URLs, name, size and type may each be null.
 */
package upload2

data class UploadedFileView(
    val fileNo: String?,
    val fileCdnUrl: String?,
    val fileInterUrl: String?,
    val fileName: String?,
    val fileSize: Long?,
    val fileType: String?,
    val fileExpireUrl: String?,
)
