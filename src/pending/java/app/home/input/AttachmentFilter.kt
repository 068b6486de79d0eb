/*
 * Decides whether a chat input attachment counts as ready to send. Two helpers handle the special
 * cases: the voice_minutes_all reference, matched by type or id ignoring case, and Office
 * documents.
 */
package app.home.input

import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputAttachment
import app.preview.DocumentTypes

object AttachmentFilter {
    fun isAttachmentReady(
        attachment: ChatInputAttachment,
        analysisDone: Boolean
    ): Boolean {
        if (isVoiceMinutesAll(attachment)) return false
        // Office documents are only ready once a preview is available
        if (DocumentTypes.isOffice(attachment.fileType)) {
            // An Office file needs READY plus isArtifactEmpty. That check holds for an artifact
            // with a non-blank pdfUrl, or when DocumentTypes.isOfficeWithPdf accepts the type and
            // display URL.
            return attachment.status == AttachmentStatus.READY &&
                isArtifactEmpty(attachment)
        }
        if (attachment.status == AttachmentStatus.READY) return true
        // Without analysis, ANALYSING and ANALYSE_FAILED pass, matching normalizeUploadStatus;
        // UPLOADING and UPLOAD_FAILED return false.
        return !analysisDone &&
            (
                attachment.status == AttachmentStatus.ANALYSING ||
                        attachment.status == AttachmentStatus.ANALYSE_FAILED
                )
    }

    fun isArtifactEmpty(attachment: ChatInputAttachment): Boolean {
        if (
            attachment.agentRefType.equals("artifact", ignoreCase = true) &&
            !attachment.pdfUrl.isNullOrBlank()
        ) {
            return true
        }
        return DocumentTypes.isOfficeWithPdf(attachment.fileType, attachment.displayUrl)
    }

    fun isVoiceMinutesAll(attachment: ChatInputAttachment): Boolean {
        return attachment.agentRefType.equals("voice_minutes_all", ignoreCase = true) ||
            attachment.id.equals("voice_minutes_all", ignoreCase = true)
    }
}
