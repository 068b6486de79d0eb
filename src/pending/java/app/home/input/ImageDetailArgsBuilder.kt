/*
 * Turns composer attachments into arguments for a multi-image detail view. Non-image attachments
 * are filtered out, and any image with no usable URL or path is dropped. The rest become items
 * whose ids come from resolveItemId, and the clicked attachment is located by recomputing its id.
 * Source and project name are fixed strings.
 */
package app.home.input

import app.chat.input.InputAttachment
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

internal object ImageDetailArgsBuilder {

    fun buildDetailArgs(
        attachments: List<InputAttachment>,
        clicked: InputAttachment
    ): ChatV2MultiImageDetailArgs {
        val imageAttachments = attachments.filter { isImageAttachment(it) }
        // The index here is the position among image attachments only, not in the full attachments
        // list.
        val itemList = imageAttachments.mapIndexedNotNull { index, item ->
            val mainImageUrl = item.displayUrl.orEmpty().ifBlank {
                item.webUrl.orEmpty().ifBlank {
                    item.thumbnailUrl.orEmpty().ifBlank {
                        item.localPath.orEmpty()
                    }
                }
            }
            if (mainImageUrl.isBlank()) return@mapIndexedNotNull null
            ChatV2MultiImageItem(
                id = resolveItemId(item, index),
                mediaUrl = item.webUrl.orEmpty(),
                displayUrl = item.displayUrl.orEmpty().ifBlank { item.localPath.orEmpty() },
                thumbnailUrl = item.thumbnailUrl.orEmpty(),
                fileName = item.fileName.orEmpty().ifBlank { item.name },
                fileType = item.fileType.orEmpty(),
                mimeType = item.mimeType.orEmpty(),
                fileId = item.fileId.orEmpty(),
                artifactId = item.artifactId.orEmpty(),
                description = ""
            )
        }
        // Matching is by resolved id, so if two images share an id, the first one is selected. No
        // match gives -1, which opens the view at position 0.
        val selectedIndex = itemList.indexOfFirst { it.id == resolveItemId(clicked, attachments.indexOf(clicked)) }
        return ChatV2MultiImageDetailArgs(
            images = itemList,
            currentPosition = if (selectedIndex >= 0) selectedIndex else 0,
            source = "composer_upload",
            projectName = "create_project"
        )
    }

    /**
     * An attachment counts as an image if either flag is set or if any one of fileType, type or
     * mimeType passes isImageMime.
     */
    fun isImageAttachment(attachment: InputAttachment): Boolean {
        return attachment.isImage ||
                attachment.isPoster ||
                isImageMime(attachment.fileType) ||
                isImageMime(attachment.type) ||
                isImageMime(attachment.mimeType)
    }

    private fun isImageMime(value: String?): Boolean {
        // Null becomes empty, and case and surrounding spaces are ignored, so " Image/PNG "
        // matches through the "image/" prefix.
        val normalized = value.orEmpty().trim().lowercase(Locale.ROOT)
        return normalized.startsWith("image/") ||
                normalized == "gen_poster" ||
                normalized == "poster" ||
                normalized == "design" ||
                ResourceFileType.isPic(normalized)
    }

    // Falls back through ids and urls to a position-based id.
    private fun resolveItemId(item: InputAttachment, index: Int): String {
        // For example, an attachment with blank id, fileId and artifactId but a displayUrl gets
        // that URL as its id. Only when every field, including name, is blank does index 3 give
        // "home_input_image_3".
        return item.id.orEmpty()
            .ifBlank { item.fileId.orEmpty() }
            .ifBlank { item.artifactId.orEmpty() }
            .ifBlank { item.displayUrl.orEmpty() }
            .ifBlank { item.localPath.orEmpty() }
            .ifBlank { item.webUrl.orEmpty() }
            .ifBlank { item.thumbnailUrl.orEmpty() }
            .ifBlank { item.name }
            .ifBlank { "home_input_image_$index" }
    }
}
