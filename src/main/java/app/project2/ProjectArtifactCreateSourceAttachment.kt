/*
 * Holds one file reference (its ids, URLs, size, reference type and processing status) and flags
 * whether it is usable.
 */
package app.project2

import com.cybetor.core.models.resource.ResourceStatus

data class ProjectArtifactCreateSourceAttachment(
    val fileId: String,
    val displayName: String,
    val fileType: String = "",
    val fileUrl: String = "",
    val previewUrl: String = "",
    val pdfUrl: String = "",
    val thumbnailUrl: String = "",
    val fileSize: Long = 0L,
    val artifactId: String = "",
    val editFileId: String = "",
    val versionId: String = "",
    val businessType: String = "",
    val refType: String = "knowledge",
    val questionId: String = "",
    val requestId: String = "",
    val status: ResourceStatus = ResourceStatus.ANALYZE_SUCCESS,
) {
    /**
     * Computed once at construction, so it is true only when fileId has non-whitespace text and
     * status reports success; copy() recomputes it from the new values.
     */
    val ready: Boolean = fileId.isNotBlank() && status.isSuccess
}
