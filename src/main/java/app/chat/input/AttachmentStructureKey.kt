/*
 * Bundles template attachment, visible attachments, hidden count, flags and row height into one
 * value compared field by field.
 */
package app.chat.input

internal data class AttachmentStructureKey(
    val templateAttachment: TemplateAttachment?,
    val visibleAttachments: List<AltavikInputAttachment>,
    val hiddenCount: Int,
    val addVisible: Boolean,
    val showAnalysisStatus: Boolean,
    val rowHeight: Int,
)
