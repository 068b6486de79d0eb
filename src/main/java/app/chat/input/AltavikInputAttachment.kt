/*
 * Models one chat-input attachment as an immutable value: identifiers, file metadata, display,
 * PDF, thumbnail and web URLs, a local path, flags, and upload state with optional progress and
 * error text. Only name must be given; the rest default to null, an empty type, false, true for
 * allowDelete, or READY status.
 */
package app.chat.input

import com.cybetor.core.models.add_resource.VoiceMinutesAllReference

/**
 * As a data class, equals and hashCode cover every constructor field, so a new status or progress
 * value means building a new instance with copy.
 */
data class AltavikInputAttachment(
    val id: String? = null,
    val name: String,
    val type: String = "",
    val fileId: String? = null,
    val artifactId: String? = null,
    val editFileId: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val mimeType: String? = null,
    val sizeBytes: Long? = null,
    val durationMs: Long? = null,
    val displaySubtitle: String? = null,
    val displayUrl: String? = null,
    val pdfUrl: String? = null,
    val thumbnailUrl: String? = null,
    val localPath: String? = null,
    val webUrl: String? = null,
    val isImage: Boolean = false,
    val isPoster: Boolean = false,
    val allowDelete: Boolean = true,
    val status: AttachmentStatus = AttachmentStatus.READY,
    val progress: Float? = null,
    val errorMessage: String? = null,
    val agentRefType: String? = null,
    val businessType: String? = null,
    val voiceMinutesAllReference: VoiceMinutesAllReference? = null,
    val forceShowAnalysisStatus: Boolean = false
) {
    // 是否展示分析状态：调用方传入 show，OR 强制展示覆盖
    fun shouldShowAnalysisStatus(show: Boolean): Boolean = show || forceShowAnalysisStatus
}
