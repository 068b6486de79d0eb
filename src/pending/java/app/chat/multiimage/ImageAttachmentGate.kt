/*
 * Decides whether a chat input attachment may be used, answering Allowed or Blocked with an
 * optional toast resource. While checking is on, checkAttachment blocks any attachment whose
 * status is not READY and asks getBlockReason which toast to show. With shouldCheck false, every
 * attachment is allowed.
 */
package app.chat.multiimage

import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputAttachment
import app.common.ids.ResourceIds

object ImageAttachmentGate {
    sealed interface GateResult {
        data object Allowed : GateResult
        data class Blocked(val toastRes: Int?) : GateResult
    }

    fun checkAttachment(
        attachment: ChatInputAttachment,
        shouldCheck: Boolean = true
    ): GateResult {
        return if (shouldCheck && attachment.status != AttachmentStatus.READY) {
            GateResult.Blocked(
                toastRes = getBlockReason(
                    attachment = attachment,
                    shouldCheck = shouldCheck
                )
            )
        } else {
            GateResult.Allowed
        }
    }

    fun getBlockReason(
        attachment: ChatInputAttachment,
        shouldCheck: Boolean
    ): Int? {
        if (!shouldCheck) return null
        // Only the two failure states map to a toast, so any other status that is not READY gives
        // Blocked(null).
        return when (attachment.status) {
            AttachmentStatus.UPLOAD_FAILED -> ResourceIds.toastUploadFailed
            AttachmentStatus.ANALYSE_FAILED -> ResourceIds.toastAnalyseFailed
            else -> null
        }
    }
}
