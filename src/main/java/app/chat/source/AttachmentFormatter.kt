/*
 * Turns project source attachments into a JSON reference block for chat text. formatAttachments
 * drops attachments that are not ready, builds one JSON object per remaining attachment through
 * buildFileInfo, and wraps the resulting array in reference tags. buildFileInfo is public, so it
 * can also serialize a single attachment.
 */
package app.chat.source

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.buildJsonObject

internal object AttachmentFormatter {

    /**
     * Wraps the ready attachments as a JSON array in a `<reference>` tag.
     * Returns an empty string when no attachment is ready.
     */
    fun formatAttachments(attachments: List<ProjectDetailSourceAttachment>): String {
        val ready = attachments.filter { it.isReady }
        if (ready.isEmpty()) return ""

        // The input order is kept, so array positions follow the caller's attachment order.
        val infoList = ready.map { buildFileInfo(it) }
        val jsonArray = JsonArray(infoList)
        return "<reference>$jsonArray</reference>"
    }

    fun buildFileInfo(f: ProjectDetailSourceAttachment): JsonObject {
        return buildJsonObject {
        val builder = this
        // A blank refType falls back to "knowledge". fileId and fileName are always written, even
        // when they are blank.
        builder.put("ref_type", f.refType.ifBlank { "knowledge" })
        builder.put("file_id", f.fileId)
        builder.put("file_name", f.fileName)
        if (f.fileType.isNotBlank()) builder.put("file_type", f.fileType)
        if (f.fileUrl.isNotBlank()) builder.put("file_url", f.fileUrl)
        if (f.previewUrl.isNotBlank()) builder.put("preview_url", f.previewUrl)
        if (f.pdfUrl.isNotBlank()) builder.put("pdf_url", f.pdfUrl)
        if (f.thumbnailUrl.isNotBlank()) builder.put("thumbnail_url", f.thumbnailUrl)
        // A size of zero is written. Only negative sizes, such as -1, leave the key out.
        if (f.fileSize >= 0) builder.put("file_size", f.fileSize)

        if (f.localUrl.isNotBlank()) builder.put("local_url", f.localUrl)
        if (f.artifactId.isNotBlank()) builder.put("artifact_id", f.artifactId)
        if (f.editFileId.isNotBlank()) builder.put("edit_file_id", f.editFileId)
        if (f.versionId.isNotBlank()) builder.put("version_id", f.versionId)
        if (f.businessType.isNotBlank()) builder.put("business_type", f.businessType)

        // A null duration leaves the key out. Any other value is written as a Long.
        f.duration?.let { builder.put("duration", it.toLong()) }
        }
    }
}
