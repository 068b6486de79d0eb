/*
 * Holds one source attachment as an immutable value: ids, addresses, size, analysis status and
 * progress, with most fields defaulting to empty or zero.
 */
package app.chat.source

import com.cybetor.core.models.resource.ResourceStatus

data class ProjectDetailSourceAttachment(
    val attachmentId: String = "",
    val fileId: String,
    val fileName: String,
    val fileType: String = "",
    val fileUrl: String = "",
    val previewUrl: String = "",
    val pdfUrl: String = "",
    val thumbnailUrl: String = "",
    val fileSize: Long = 0L,
    val localUrl: String = "",
    val artifactId: String = "",
    val editFileId: String = "",
    val versionId: String = "",
    val businessType: String = "",
    val duration: Long? = null,
    val refType: String = "knowledge",
    val questionId: String = "",
    val requestId: String = "",
    val status: ResourceStatus = ResourceStatus.ANALYZE_SUCCESS,
    val progress: Int = 0,
    val clientKey: String? = null
) {
    /**
     * Computed once at construction; since it is declared in the body, equals, hashCode and
     * toString ignore it.
     */
    val isReady: Boolean = fileId.isNotBlank() && status.isSuccess
}
