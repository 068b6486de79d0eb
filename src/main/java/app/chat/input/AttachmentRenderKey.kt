/*
 * Groups every value that attachment rendering depends on into one data class compared by value.
 */
package app.chat.input

private data class AttachmentRenderKey(
    val structureKey: AttachmentStructureKey,
    val visibleAttachments: List<AltavikInputAttachment>,
    val addEnabled: Boolean,
    val attachmentLimitReached: Boolean,
    val showAnalysisStatus: Boolean
)
