/*
 * Declares the sealed set of actions over source attachments: previewing, removing, updating,
 * replacing, quoting, opening an add-resource flow and showing messages. Because it is sealed, an
 * exhaustive when over ChatAction needs one branch per case.
 */
package app.chat.source

sealed interface ChatAction {
    data class Preview(val item: ProjectDetailSourceFileItem) : ChatAction
    data class RemoveAttachment(val fileId: String, val clientKey: String?) : ChatAction
    data class UpdateAttachment(val attachment: ProjectDetailSourceAttachment) : ChatAction
    data class ReplaceAttachment(
        val oldFileId: String,
        val oldClientKey: String?,
        val next: ProjectDetailSourceAttachment
    ) : ChatAction

    data class Quote(val attachment: ProjectDetailSourceAttachment) : ChatAction
    data class OpenAddResource(val origin: AttachmentOrigin, val config: ProjectDetailSourceAddConfig) :
        ChatAction

    data class Toast(val message: String) : ChatAction
    /**
     * formatArg defaults to null, so a ToastRes built with only a resource id carries no format
     * argument.
     */
    data class ToastRes(val messageRes: Int, val formatArg: Int? = null) : ChatAction
}
