/*
 * Decides whether a multi-image detail result should start a project, and converts images between
 * the multi-image item form and the knowledge-material request and result forms.
 * shouldCreateProject and toKnowledgeMaterialRequest both take the artifact id from the item first
 * and from the detail result second. toKnowledgeMaterialRequest reads the version through
 * getArtifactVersion, which parses the item's source metadata JSON. The object keeps no mutable
 * state.
 */
package app.multiimage

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.KnowledgeMaterialResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

internal object ArtifactItemResolver {
    private val JSON = Json { ignoreUnknownKeys = true }

    /**
     * True only when behavior is "create_project", source is not "knowledge_image", the action is
     * upscale, outpaint or remove_background, and an artifact id is present on the chosen item or
     * on the result. For example, an outpaint on a chat image with a blank item artifactId still
     * qualifies if result.artifactId is set.
     */
    internal fun shouldCreateProject(
        args: ChatV2MultiImageDetailArgs,
        result: ChatV2MultiImageDetailResult
    ): Boolean {
        if (args.behavior != "create_project") return false
        if (args.source == "knowledge_image") return false
        if (!result.action.isEditAction()) return false
        val item = result.image ?: pickInitialImage(args)
        return item?.artifactId?.isNotBlank() == true || result.artifactId.isNotBlank()
    }

    internal fun pickInitialImage(args: ChatV2MultiImageDetailArgs): ChatV2MultiImageItem? {
        if (args.images.isEmpty()) return null
        // The index is capped at the last element, so 3 images with initialIndex 7 pick index 2,
        // while a negative index makes getOrNull return null.
        return args.images.getOrNull(args.initialIndex.coerceAtMost(args.images.lastIndex))
    }

    internal fun toMultiImageItem(
        result: KnowledgeMaterialResult,
        fallback: ChatV2MultiImageItem
    ): ChatV2MultiImageItem? {
        // The file id is preferred over the attachment id, and null is returned when both are
        // blank.
        val fileId = result.fileId.ifBlank { result.attachmentId }.trim()
        if (fileId.isBlank()) return null
        // The item now points at the knowledge file, so artifact references are cleared
        return fallback.copy(
            id = result.attachmentId.ifBlank { fileId }.trim(),
            fileId = fileId,
            fileName = result.fileName.ifBlank { fallback.fileName }.trim().ifBlank { "image" },
            fileType = result.fileType.ifBlank { result.fileConvertType }.ifBlank { fallback.fileType }.trim(),
            artifactId = "",
            versionId = ""
        )
    }

    internal fun toKnowledgeMaterialRequest(
        item: ChatV2MultiImageItem,
        resultArtifactId: String
    ): KnowledgeMaterialRequest? {
        // The item's own artifactId wins over the result's, and without either there is nothing to
        // request.
        val attachmentId = item.artifactId.ifBlank { resultArtifactId }.trim()
        if (attachmentId.isBlank()) return null
        return KnowledgeMaterialRequest(
            artifactId = attachmentId,
            versionId = getArtifactVersion(item).ifBlank { item.versionId.trim() },
            name = item.fileName.trim()
        )
    }

    internal fun getArtifactVersion(item: ChatV2MultiImageItem): String {
        // Blank metadata returns "" without parsing, and malformed JSON or a non-object root also
        // yields "".
        val raw = item.sourceMetaJson.trim().ifBlank { return "" }
        val json = runCatching { JSON.parseToJsonElement(raw) as? JsonObject }.getOrNull() ?: return ""
        return json.firstNonBlankValue("artifact_version", "artifactVersion", "version")
    }

    private fun JsonObject.firstNonBlankValue(vararg keys: String): String {
        for (key in keys) {
            // Object or array values are skipped, and a JSON null gives a null content, so the
            // next key is tried.
            val value = (get(key) as? JsonPrimitive)?.contentOrNull?.trim()
            if (!value.isNullOrBlank()) return value
        }
        return ""
    }

    /**
     * Only these three count as edits, so "image_annotation" never creates a project.
     */
    private fun String.isEditAction(): Boolean {
        return this == "upscale" || this == "outpaint" || this == "remove_background"
    }
}
