/*
 * Holds one source-file row and computes its state flags and display values once, at construction,
 * from the status, ids and urls. The status groups feed busy and failed, and those two in turn
 * gate previewing and retrying. The getters with the is prefix only re-expose the same flags.
 */
package app.chat.source

import app.preview.DocumentTypes
import com.cybetor.core.models.resource.ResourceStatus
import upload2.TaskId

data class ProjectDetailSourceFileItem(
    val attachmentId: String = "",
    val fileId: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val fileSize: Long = 0L,
    val fileUrl: String = "",
    val previewUrl: String = "",
    val thumbnailUrl: String = "",
    val localUrl: String = "",
    val duration: Long? = null,
    val refType: String = "knowledge",
    val businessType: String = "",
    val resourceStatus: ResourceStatus = ResourceStatus.ANALYZE_SUCCESS,
    val progress: Int = 0,
    val clientKey: String? = null,
    val taskId: TaskId? = null,
    val fromUpload: Boolean = false,
    val isOptimistic: Boolean = false,
    val source: SourceFileSource = SourceFileSource.REMOTE_FILE_REF,
) {
    // Falls back to the client key, then the attachment id, when fileId is blank.
    val lookupKey: String = if (fileId.isBlank()) clientKey ?: attachmentId else fileId
    val uploading: Boolean = resourceStatus == ResourceStatus.UPLOADING
    val analyzing: Boolean =
        resourceStatus == ResourceStatus.ANALYSING ||
            resourceStatus == ResourceStatus.RETRY_ANALYSIS ||
            resourceStatus == ResourceStatus.TEMPLATE_ANALYSIS
    val uploadFailed: Boolean = resourceStatus == ResourceStatus.UPLOAD_FAILED
    val processingFailed: Boolean =
        resourceStatus == ResourceStatus.ANALYZE_FAILED ||
            resourceStatus == ResourceStatus.TEMPLATE_FAIL ||
            resourceStatus == ResourceStatus.EXCEED_LIMIT
    val failed: Boolean = uploadFailed || processingFailed
    val busy: Boolean = uploading || analyzing

    /**
     * Uses the first non-blank of the thumbnail, preview and file urls, and otherwise falls back
     * to localUrl even when it is blank.
     */
    val displayUrl: String =
        thumbnailUrl.ifBlank { null }
            ?: previewUrl.ifBlank { null }
            ?: fileUrl.ifBlank { null }
            ?: localUrl

    /**
     * Requires a server file id and a status that ResourceStatusUtils.isSuccessful accepts.
     */
    val retryable: Boolean = fileId.isNotBlank() && ResourceStatusUtils.isSuccessful(resourceStatus)
    val previewable: Boolean =
        if (fileId.isBlank()) {
            false
        } else if (DocumentTypes.isOffice(fileType)) {
            // Office files need a successful status and a preview url that
            // DocumentTypes.isOfficeWithPdf accepts for the type, while other types only need to
            // be neither uploading nor analyzing.
            resourceStatus.isSuccess && DocumentTypes.isOfficeWithPdf(fileType, previewUrl)
        } else {
            !busy
        }
    /**
     * Besides retryable, this also rules out any status that is still in progress or has failed.
     */
    val readyToRetry: Boolean = retryable && !busy && !failed
    val notUploading: Boolean = !uploading
    val fileKind: AttachmentKind = AttachmentTypeResolver.resolveType(fileType, fileUrl)

    /** The flags above under the names the source rows read them. */
    val isUploading: Boolean get() = uploading
    val isAnalyzing: Boolean get() = analyzing
    val isFailed: Boolean get() = failed
    val isProcessingFailed: Boolean get() = processingFailed
    val isNotUploading: Boolean get() = notUploading

    /** The file's name, its id when it has none. */
    val displayName: String get() = fileName.ifBlank { fileId }

    val displayNameWithExtension: String get() {
        // Like displayName, this uses the name when it is set and the id otherwise, and a blank
        // result is returned unchanged below.
        val name = fileName.ifBlank { null } ?: fileId
        if (name.isBlank() || fileType.isBlank()) {
            return name
        }
        // Trims the type and gives it exactly one leading dot, so "pdf" and ".pdf" both yield
        // ".pdf". The match ignores case, so Report.PDF is kept as it is rather than becoming
        // Report.PDF.pdf.
        val ext = fileType.trim().removePrefix(".").let { ".$it" }
        return if (name.endsWith(ext, ignoreCase = true)) name else "$name$ext"
    }
}
