package app.chat.source

import app.preview.DocumentTypes
import com.cybetor.core.models.resource.ResourceStatus
import upload2.TaskId

/**
 * Derived values below are body vals computed in the constructor, so copy() recomputes them from
 * the new status, ids and URLs.
 */
data class ProjectDetailSourceFileItem(
    val attachmentId: String = "",
    val fileId: String = "",
    val displayName: String = "",
    val fileType: String = "",
    val fileSize: Long = 0L,
    val fileUrl: String = "",
    val previewUrl: String = "",
    val thumbnailUrl: String = "",
    val localUrl: String = "",
    val duration: Long? = null,
    val refType: String = "knowledge",
    val businessType: String = "",
    val status: ResourceStatus = ResourceStatus.ANALYZE_SUCCESS,
    val progress: Int = 0,
    val clientKey: String? = null,
    val uploadTaskId: TaskId? = null,
    val isOptimistic: Boolean = false,
    val origin: SourceFileOrigin = SourceFileOrigin.REMOTE_FILE_REF,
) {
    // Falls back to the client key, then the attachment id, when fileId is blank.
    val lookupKey: String = if (fileId.isBlank()) clientKey ?: attachmentId else fileId
    val uploading: Boolean = status == ResourceStatus.UPLOADING
    val analyzing: Boolean =
        status == ResourceStatus.ANALYSING ||
            status == ResourceStatus.RETRY_ANALYSIS ||
            status == ResourceStatus.TEMPLATE_ANALYSIS
    val uploadFailed: Boolean = status == ResourceStatus.UPLOAD_FAILED
    val processingFailed: Boolean =
        status == ResourceStatus.ANALYZE_FAILED ||
            status == ResourceStatus.TEMPLATE_FAIL ||
            status == ResourceStatus.EXCEED_LIMIT
    val failed: Boolean = uploadFailed || processingFailed
    val busy: Boolean = uploading || analyzing

    /**
     * First non-blank of thumbnail, preview and file URLs; localUrl is returned even when it is
     * blank.
     */
    val displayUrl: String =
        thumbnailUrl.ifBlank { null }
            ?: previewUrl.ifBlank { null }
            ?: fileUrl.ifBlank { null }
            ?: localUrl

    val retryable: Boolean = fileId.isNotBlank() && ResourceStatusUtils.isSuccessful(status)
    /**
     * Without a fileId nothing is previewable. Office files also need a successful status and a
     * PDF preview; other files only need to be idle.
     */
    val previewable: Boolean =
        if (fileId.isBlank()) {
            false
        } else if (DocumentTypes.isOffice(fileType)) {
            status.isSuccess && DocumentTypes.isOfficeWithPdf(fileType, previewUrl)
        } else {
            !busy
        }
    val readyToRetry: Boolean = retryable && !busy && !failed
    val notUploading: Boolean = !uploading
    val fileKind: AttachmentKind = AttachmentTypeResolver.resolveType(fileType, fileUrl)

    fun getDisplayNameWithExtension(): String {
        val name = displayName.ifBlank { null } ?: fileId
        if (name.isBlank() || fileType.isBlank()) {
            return name
        }
        // Both "pdf" and ".pdf" become ".pdf"; "Report.PDF" is kept as is, "report" becomes
        // "report.pdf".
        val ext = fileType.trim().removePrefix(".").let { ".$it" }
        return if (name.endsWith(ext, ignoreCase = true)) name else "$name$ext"
    }
}
