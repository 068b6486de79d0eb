/*
 * Holds one input attachment's identity, file metadata, display links, upload state and delete
 * permission as an immutable Serializable value.
 */
package app.home.input2

import app.chat.input.AttachmentStatus
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import java.io.Serializable

/**
 * Only name is required; other fields default to null or false, with allowDelete true and status
 * READY, so callers set only what they know. Java serialization of an instance needs a set
 * voiceMinutesAllReference to be serializable too.
 */
data class HomeInputAttachment(
    val id: String? = null,
    val name: String,
    val type: String? = null,
    val fileId: String? = null,
    val artifactId: String? = null,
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
    val voiceMinutesAllReference: VoiceMinutesAllReference? = null
) : Serializable {
    companion object
}
