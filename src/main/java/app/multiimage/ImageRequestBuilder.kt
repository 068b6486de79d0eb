/*
 * Turns a multi-image detail result into a HomeInputSendRequest chat message. buildRouteMessage
 * chooses the image, resolves the text, and puts a <reference> tag in front of the text for edit
 * actions. It attaches the image as a route file and file id, and adds extra JSON naming the
 * action and any outpaint padding. The reference and route-file helpers use the same URL fallback
 * chain, preview, url, download, then thumbnail.
 */
package app.multiimage

import app.home.input2.HomeInputSendRequest
import com.cybetor.core.models.chat.ChatV2ImageProcessParams
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.chat.ChatV2RouteFile
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ImageRequestBuilder {
    /**
     * Returns null when the message would be empty or when an edit action has no image reference
     * to carry.
     */
    internal fun buildRouteMessage(
        args: ChatV2MultiImageDetailArgs,
        result: ChatV2MultiImageDetailResult,
        commandText: String,
        itemOverride: ChatV2MultiImageItem?
    ): HomeInputSendRequest? {
        // An explicit override wins, then the result's image, then the initial image from args.
        val item = itemOverride ?: result.image ?: pickInitialImage(args)
        val actionText = resolveActionText(result, commandText).trim()
        val action = result.action.takeIf { it.isEditAction() }
        // An override item gets no artifact id from the result, so it can be an artifact reference
        // only through its own artifactId.
        val artifactId = if (itemOverride == null) result.artifactId else ""
        val reference = if (action != null && item != null) {
            buildReferenceTag(item, artifactId)
        } else ""
        // Example content: "<reference>[{...}]</reference>make it brighter".
        val content = if (reference.isBlank()) actionText else "$reference$actionText"
        if (content.isBlank()) return null
        // Edit actions need a reference to the image being edited
        if (action != null && reference.isBlank()) return null
        // At most one id, and an image with a blank fileId adds none.
        val ids = listOfNotNull(item?.fileId?.takeIf { it.isNotBlank() }).toList()
        return HomeInputSendRequest(
            sendQuery = content,
            externalFileIds = ids,
            routeFiles = if (item != null) listOf(toRouteFile(item)) else emptyList(),
            source = "image",
            businessType = args.source.ifBlank { "knowledge_image" },
            initialExtraJson = action?.let { buildProcessParamsJson(result, it) }.orEmpty()
        )
    }

    private fun resolveActionText(
        result: ChatV2MultiImageDetailResult,
        promptText: String
    ): String {
        // Edit actions send the prompt, annotations send the result's content, and any other
        // action yields "", which makes buildRouteMessage return null unless a reference was
        // built.
        return when (result.action) {
            "upscale" -> promptText
            "outpaint" -> promptText
            "remove_background" -> promptText
            "image_annotation" -> result.content
            else -> ""
        }
    }

    private fun buildProcessParamsJson(
        result: ChatV2MultiImageDetailResult,
        action: String
    ): String {
        // Only outpaint sends padding, and an empty padding object is left out. Example: outpaint
        // with top 250 and bottom 250 gives
        // {"image_process_action":"outpaint","image_process_params":{"top":250,"bottom":250}}.
        val obj = if (action == "outpaint") {
            result.processParams?.let(::buildCropParams)
        } else null
        return buildJsonObject {
            put("image_process_action", action)
            if (obj != null && obj.isNotEmpty()) put("image_process_params", obj)
        }.toString()
    }

    private fun buildCropParams(params: ChatV2ImageProcessParams): JsonObject {
        return buildJsonObject {
            // Null or zero sides are omitted.
            params.top?.takeIf { it > 0 }?.let { put("top", it) }
            params.bottom?.takeIf { it > 0 }?.let { put("bottom", it) }
            params.left?.takeIf { it > 0 }?.let { put("left", it) }
            params.right?.takeIf { it > 0 }?.let { put("right", it) }
        }
    }

    private fun buildReferenceTag(item: ChatV2MultiImageItem, artifactId: String): String {
        val params = buildReferenceParams(item, artifactId) ?: return ""
        // The tag wraps a one-element JSON array.
        return "<reference>${JsonArray(listOf(params))}</reference>"
    }

    private fun buildReferenceParams(item: ChatV2MultiImageItem, artifactId: String): JsonObject? {
        val resolvedArtifactId = item.artifactId.ifBlank { artifactId }
        val url = item.previewUrl.ifBlank {
            item.url.ifBlank { item.downloadUrl.ifBlank { item.thumbnailUrl } }
        }
        // An artifact image with a version is identified by that version; otherwise the fileId,
        // versionId, id and finally the URL are tried in turn.
        val identifier = if (resolvedArtifactId.isNotBlank() && item.versionId.isNotBlank()) {
            item.versionId
        } else {
            item.fileId.ifBlank { item.versionId.ifBlank { item.id } }
        }.ifBlank { url }
        if (identifier.isBlank()) return null
        return buildJsonObject {
            // Any resolved artifact id makes this an artifact reference; otherwise it is a
            // knowledge reference.
            put("ref_type", if (resolvedArtifactId.isNotBlank()) "artifact" else "knowledge")
            put("file_id", identifier)
            put("file_name", item.fileName.ifBlank { "image" })
            // Without a fileType the MIME subtype is used, so "image/webp" gives "webp", and a
            // MIME type with no slash omits the field.
            item.fileType.ifBlank { item.mimeType.substringAfter('/', "") }.takeIf { it.isNotBlank() }
                ?.let { put("file_type", it) }
            url.takeIf { it.isNotBlank() }?.let { put("file_url", it) }
            // A negative size is left out, but zero is kept.
            item.sizeBytes?.takeIf { it >= 0L }?.let { put("file_size", it) }
            if (resolvedArtifactId.isNotBlank()) {
                put("artifact_id", resolvedArtifactId)
                // The same version goes under both edit_file_id and version_id.
                item.versionId.takeIf { it.isNotBlank() }?.let {
                    put("edit_file_id", it)
                    put("version_id", it)
                }
            }
        }
    }

    private fun toRouteFile(item: ChatV2MultiImageItem): ChatV2RouteFile {
        val url = item.previewUrl.ifBlank {
            item.url.ifBlank { item.downloadUrl.ifBlank { item.thumbnailUrl } }
        }
        // Uses the same id fallback as the non-artifact reference identifier.
        val fileId = item.fileId.ifBlank { item.versionId.ifBlank { item.id } }
        return ChatV2RouteFile(
            id = item.id.ifBlank { fileId },
            fileId = fileId,
            resourceId = item.id,
            fileName = item.fileName.ifBlank { "image" },
            mimeType = item.mimeType.ifBlank { mimeFromExtension(item.fileType) },
            url = url,
            size = item.sizeBytes
        )
    }

    private fun mimeFromExtension(fileType: String): String {
        // Matching ignores case and surrounding spaces, so " JPG " maps to "image/jpeg".
        return when (fileType.trim().lowercase()) {
            "png" -> "image/png"
            "apng" -> "image/apng"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "bmp" -> "image/bmp"
            else -> ""
        }
    }

    private fun pickInitialImage(args: ChatV2MultiImageDetailArgs): ChatV2MultiImageItem? {
        if (args.images.isEmpty()) return null
        // Same capping as ArtifactItemResolver.pickInitialImage: an index past the end picks the
        // last image.
        return args.images.getOrNull(args.initialIndex.coerceAtMost(args.images.lastIndex))
    }

    /**
     * Only these three actions count as edits needing a reference.
     */
    private fun String.isEditAction(): Boolean {
        return this == "upscale" || this == "outpaint" || this == "remove_background"
    }
}
