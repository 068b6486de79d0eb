/*
 * Turns a multi-image detail result and the user's typed command into a chat send request for an
 * image process action. buildProcessRequest checks the command and the action, builds a source
 * attachment from the image, puts its formatted expression in front of the trimmed command and
 * adds the output of buildActionParams. Any failed step returns null, and createRequest keeps only
 * the request.
 */
package app.chat.multiimage

import app.chat.source.AttachmentFormatter
import app.chat.source.ProjectDetailSourceAttachment
import app.chat3.ChatV2SendRequest
import com.cybetor.core.models.chat.ChatV2ImageProcessParams
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.ResourceStatus

/**
 * Multi-image specific bridge from an image process result to a chat request with source attachment.
 */
object MultiImageProcessor {
    /**
     * Returns the first non-blank of previewUrl, url and downloadUrl, or else thumbnailUrl as it
     * stands, even if blank or null; for example, previewUrl "" and url "u" give "u".
     */
    fun pickPreviewUrl(item: ChatV2MultiImageItem): String? {
        return item.previewUrl?.takeIf { it.isNotBlank() }
            ?: item.url?.takeIf { it.isNotBlank() }
            ?: item.downloadUrl?.takeIf { it.isNotBlank() }
            ?: item.thumbnailUrl
    }

    fun isSupportedAction(action: String): Boolean = action in setOf(
        "upscale",
        "outpaint",
        "remove_background"
    )

    fun createRequest(
        result: ChatV2MultiImageDetailResult,
        commandText: String
    ): ChatV2SendRequest? = buildProcessRequest(
        result = result,
        commandText = commandText
    )?.request

    fun buildProcessRequest(
        result: ChatV2MultiImageDetailResult,
        commandText: String
    ): ChatV2ImageProcessRequest? {
        // Trimming first means a whitespace-only command yields null, and no surrounding spaces
        // reach the query.
        val payload = commandText.trim()
        if (payload.isBlank()) return null

        val action = result.action?.takeIf(::isSupportedAction) ?: return null
        val image = result.image ?: return null
        val sourceAttachment = buildSourceAttachment(
            item = image,
            artifactId = result.artifactId
        ) ?: return null
        val attachmentExpression = AttachmentFormatter
            .formatAttachments(listOf(sourceAttachment))
            .takeIf(String::isNotBlank)
            ?: return null
        // The expression and the payload are joined with no separator between them.
        val content = "$attachmentExpression$payload"
        return ChatV2ImageProcessRequest(
            request = ChatV2SendRequest(
                query = content,
                params = buildActionParams(
                    result = result,
                    action = action
                )
            ),
            sourceAttachment = sourceAttachment
        )
    }

    fun buildActionParams(
        result: ChatV2MultiImageDetailResult,
        action: String
    ): Map<String, Any?> {
        val params = linkedMapOf<String, Any?>(
            "image_process_action" to action
        )
        // Only outpaint sends sides, and only when at least one side is positive; all-zero or
        // absent processParams leave just the action key.
        if (action == "outpaint") {
            val positive = result.processParams
                ?.toPositiveParams()
                .orEmpty()
            if (positive.isNotEmpty()) {
                params["image_process_params"] = positive
            }
        }
        return params
    }

    fun buildSourceAttachment(
        item: ChatV2MultiImageItem,
        artifactId: String?
    ): ProjectDetailSourceAttachment? {
        val resolvedArtifactId = (item.artifactId?.takeIf { it.isNotBlank() } ?: artifactId)
        // When an artifact id resolves (the item's own if non-blank, else the result's) and a
        // version exists, versionId becomes the file id; otherwise the file id is fileId, then
        // versionId, then item.id.
        val resolvedFileId = if (!resolvedArtifactId.isNullOrBlank() && !item.versionId.isNullOrBlank()) {
            item.versionId
        } else {
            item.fileId?.takeIf { it.isNotBlank() }
                ?: item.versionId?.takeIf { it.isNotBlank() }
                ?: item.id
        }
        val previewUrl = pickPreviewUrl(item)
        // With neither a file id nor a preview URL there is nothing to attach, so the whole
        // request is abandoned.
        if (resolvedFileId.isNullOrBlank() && previewUrl.isNullOrBlank()) return null

        return ProjectDetailSourceAttachment(
            id = item.id.ifBlank { resolvedFileId.orEmpty() },
            fileId = resolvedFileId.orEmpty().ifBlank { previewUrl.orEmpty() },
            fileName = item.fileName.ifBlank { "image" },
            fileType = item.fileType?.takeIf { it.isNotBlank() } ?: item.mimeType.substringAfter('/', ""),
            signedUrl = previewUrl,
            previewUrl = item.previewUrl,
            thumbnailUrl = item.thumbnailUrl,
            fileSizeInBytes = item.sizeBytes ?: -1L,
            artifactId = resolvedArtifactId,
            artifactFileId = item.versionId.takeIf { !resolvedArtifactId.isNullOrBlank() } ?: "",
            artifactFileName = item.versionId.takeIf { !resolvedArtifactId.isNullOrBlank() }.orEmpty(),
            from = if (!resolvedArtifactId.isNullOrBlank()) {
                "artifact"
            } else {
                "knowledge"
            },
            status = ResourceStatus.ANALYZE_SUCCESS
        )
    }

    /**
     * Keeps positive sides only; for example, top 10, bottom 0, left null and right 5 give
     * {top=10, right=5}.
     */
    fun ChatV2ImageProcessParams.toPositiveParams(): Map<String, Int> {
        return listOf(
            "top" to top,
            "bottom" to bottom,
            "left" to left,
            "right" to right
        ).mapNotNull { (key, value) ->
            if (value != null && value > 0) key to value else null
        }.toMap()
    }
}
