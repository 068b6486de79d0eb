/*
 * Turns a quote request into a Home Input Dock open request. buildInputDockRequest first resolves
 * a ProjectSourceAttachment through ArtifactAttachmentBuilder. buildArtifactPayload then flattens
 * it into one JSON object that repeats each value under several key spellings. toJsonString wraps
 * that object in a JSON array string for filesJson. The object holds no state.
 */
package app.projectdetail3

import app.artifact.create.ArtifactAttachmentBuilder
import app.artifact2.ArtifactFamilyQuoteRequest
import app.chat.source.ProjectSourceAttachment
import app.home.input2.DraftStrategy
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Builds the Input Dock open request and its attachment JSON for Project Detail artifact quote jumps.
 */
object ArtifactPayloadBuilder {
    fun buildInputDockRequest(request: ArtifactFamilyQuoteRequest): HomeInputOpenRequest? {
        val source = ArtifactAttachmentBuilder.attachmentFromMaterial(request.material, request.turn)
            ?: return null
        val payload = buildArtifactPayload(source)
        return HomeInputOpenRequest(
            from = EntryPoint.INPUT_DOCK,
            action = "artifact_create_with_file",
            filesJson = listOf(payload).toJsonString(),
            draftStrategy = DraftStrategy.IGNORE
        )
    }

    fun buildArtifactPayload(source: ProjectSourceAttachment): JsonObject {
        // The URL falls back in order: file, then preview, then PDF. For example,
        // firstNonBlank(null, " ", "a.pdf") gives "a.pdf", and when all are blank it gives "".
        val displayUrl = firstNonBlank(source.fileUrl, source.previewUrl, source.pdfUrl)
        return buildJsonObject {
            // The same values are written under several keys, so a change to one field has to be
            // made to each of its aliases.
            put("id", source.fileId)
            put("resourceId", source.artifactId)
            put("name", source.displayName)
            put("title", source.displayName)
            put("displayName", source.displayName)
            put("fileId", source.fileId)
            put("artifactId", source.artifactId)
            put("fileName", source.displayName)
            put("fileType", source.fileType)
            put("displayUrl", displayUrl)
            put("url", displayUrl)
            put("pdfUrl", source.pdfUrl)
            put("pdf_url", source.pdfUrl)
            put("thumbnailUrl", source.previewUrl)
            put("agentRefType", "artifact")
            put("businessType", firstNonBlank(source.businessType, source.fileType))
            // Both path keys are always present, each holding an empty string.
            put("localPath", "")
            put("path", "")
            // The size keys are left out entirely when fileSize is zero or negative, rather than
            // being written as 0.
            if (source.fileSize > 0L) {
                put("sizeBytes", source.fileSize)
                put("fileSize", source.fileSize)
            }
        }
    }

    fun firstNonBlank(vararg values: String?): String {
        // Blank values are skipped but not trimmed, and orEmpty gives "" when no value qualifies.
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }

    fun List<JsonObject>.toJsonString(): String {
        // The list becomes a single line of JSON array text, such as [{"id":...}].
        return JsonArray(this).toString()
    }
}
