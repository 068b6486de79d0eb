/*
 * Builds the argument bundle for a multi-image detail viewer from four kinds of chat data: an
 * answer's artifact, every artifact in a list of chat turns, composer attachments, and the
 * references on a sent message. Each public builder turns its source records into
 * ChatV2MultiImageItem entries, drops records with no usable URL or path, and sets initialIndex by
 * matching the clicked record's id, falling back to 0. fromTurns calls fromArtifact for the
 * clicked answer and merges those images into the artifacts gathered from all turns, removing
 * duplicates by imageKey. Private helpers decide whether a type string is a picture and derive ids
 * when a record has none.
 */
package app.chat.multiimage

import app.chat.artifact.ArtifactKind
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.input.AltavikInputAttachment
import app.chat3.CardPayload
import app.chat3.ChatTurn
import app.timeline.ReferenceAttachment
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.ResourceFileType
import com.altavik.feature.project_detail.chatv2.ChatEvents
import java.util.Locale

/**
 * Stateless, so every call depends only on its arguments; the source and behavior strings it
 * writes are fixed per builder.
 */
internal object MultiImageDetailArgsFactory {
    /**
     * Converts one answer's artifact into viewer items, preferring its poster pages and falling
     * back to a single whole-artifact image.
     */
    fun fromArtifact(
        item: ChatEvents.AnswerEvent,
        selectedImageKey: String? = null,
        sessionId: String = "",
        projectId: String = sessionId,
        initialMode: String = "detail",
        isReadOnly: Boolean = false,
    ): ChatV2MultiImageDetailArgs {
        // An answer with no render model still yields args, with an empty image list and the given
        // session, project and read-only flag.
        val artifact = item.v2ArtifactRenderModel
            ?: return ChatV2MultiImageDetailArgs(sessionId = sessionId, projectId = projectId, previewOnly = isReadOnly)
        // Pages whose preview URL and URL are both null or blank are skipped, so page indexes used
        // in fallback ids can have gaps in the output.
        val posterItems = artifact.posterPages
            .mapIndexedNotNull { index, page ->
                val imageUrlOrPath = page.previewUrl?.takeIf { it.isNotBlank() } ?: page.url.orEmpty()
                if (imageUrlOrPath.isBlank()) {
                    null
                } else {
                    // Per-page fields take precedence, and artifact-level values fill in where the
                    // page's value is blank or null.
                    ChatV2MultiImageItem(
                        id = page.posterPageId.ifBlank { "${item.nodeKey}:poster_$index" },
                        previewUrl = page.url.orEmpty(),
                        url = page.previewUrl.orEmpty(),
                        downloadUrl = artifact.downloadUrl.orEmpty(),
                        fileName = page.title.orEmpty()
                            .ifBlank { artifact.fileName.orEmpty().ifBlank { artifact.title.orEmpty() } },
                        fileType = page.fileType.orEmpty().ifBlank { artifact.fileType.orEmpty() },
                        mimeType = page.mimeType.orEmpty().ifBlank { artifact.mimeType.orEmpty() },
                        artifactId = artifact.artifactId.orEmpty(),
                        versionId = artifact.versionId.orEmpty(),
                        width = page.width ?: artifact.width,
                        height = page.height ?: artifact.height,
                        sizeBytes = page.sizeBytes ?: artifact.sizeBytes,
                    )
                }
            }
        // The single-image fallback applies only when no poster page produced an item.
        val images = posterItems.ifEmpty {
            // Takes the first non-blank of preview, file and download URL; for example null, ""
            // and "d.png" give "d.png", and three blanks give an empty list.
            val fallbackUrl = listOf(artifact.previewUrl, artifact.fileUrl, artifact.downloadUrl)
                .firstOrNull { !it.isNullOrBlank() }
                .orEmpty()
            if (fallbackUrl.isBlank()) {
                emptyList()
            } else {
                listOf(
                    ChatV2MultiImageItem(
                        id = artifact.renderKey,
                        url = fallbackUrl,
                        fileName = artifact.fileName.orEmpty().ifBlank { artifact.title.orEmpty() },
                        fileType = artifact.fileType.orEmpty(),
                        mimeType = artifact.mimeType.orEmpty(),
                        artifactId = artifact.artifactId.orEmpty(),
                        versionId = artifact.versionId.orEmpty(),
                        width = artifact.width,
                        height = artifact.height,
                        sizeBytes = artifact.sizeBytes,
                    )
                )
            }
        }
        // A missing or unmatched key selects the first image; for ids ["p1", "p2"], key "p2" gives
        // 1, while key "x" gives -1, which takeIf turns into 0.
        val selectedIndex = selectedImageKey
            ?.let { key -> images.indexOfFirst { item -> item.id == key } }
            ?.takeIf { it >= 0 }
            ?: 0

        // questionId, requestId and nodeKey come from the answer so the viewer can relate the
        // images back to that answer.
        return ChatV2MultiImageDetailArgs(
            images = images,
            initialIndex = selectedIndex,
            initialMode = initialMode,
            source = "chat_artifact",
            questionId = item.questionId,
            requestId = item.requestId,
            nodeKey = item.nodeKey,
            artifactId = artifact.artifactId.orEmpty(),
            title = artifact.title.orEmpty().ifBlank { artifact.fileName.orEmpty() },
            behavior = "return_instruction",
            sessionId = sessionId,
            previewOnly = isReadOnly,
            projectId = projectId,
        )
    }

    /**
     * Opens the clicked answer's images within a gallery of image artifacts from the whole
     * conversation, keeping turn and node order.
     */
    fun fromTurns(
        turns: List<ChatTurn>,
        clicked: ChatEvents.AnswerEvent,
        sessionId: String = "",
        projectId: String = sessionId,
        initialMode: String = "detail",
        isReadOnly: Boolean = false,
    ): ChatV2MultiImageDetailArgs {
        // No selectedImageKey is passed, so the clicked images keep their own order, and the first
        // of them that is found later in the merged list becomes the start.
        val selectedArgs = fromArtifact(
            item = clicked,
            sessionId = sessionId,
            projectId = projectId,
            initialMode = initialMode,
            isReadOnly = isReadOnly,
        )
        // Duplicates are removed by imageKey with putIfAbsent, so the first occurrence wins; for
        // turn images A and B plus clicked B, the result is [A, B], and clicked images not found
        // in the turns are appended at the end.
        val sessionImages = turns
            .asSequence()
            .flatMap { turn -> turn.nodes.asSequence() }
            .flatMap { node ->
                val artifact = (node.payload as? CardPayload.ArtifactPayload)?.renderModel
                // Soft-interceptable artifacts are left out of the gallery, although the clicked
                // answer's own images are still added by the plus step.
                if (artifact == null || artifact.isSoftInterceptable) {
                    emptySequence()
                } else {
                    // The node key prefixes the fallback poster ids, for example "n1:poster_2".
                    // This keeps pages without an id distinct across nodes, and matches the ids
                    // that fromArtifact produces.
                    item(artifact, node.nodeKey).asSequence()
                }
            }
            .plus(selectedArgs.images)
            .fold(LinkedHashMap<String, ChatV2MultiImageItem>()) { items, image ->
                items.putIfAbsent(imageKey(image), image)
                // The same map instance is returned to fold so that each step adds to one ordered
                // map.
                items
            }
            .values
            .toList()
            .ifEmpty { selectedArgs.images }
        // Tries each clicked image in order and takes the first whose key appears in the merged
        // list; if none appears, the start index is 0.
        val selectedImageIndex = selectedArgs.images.firstNotNullOfOrNull { image ->
            sessionImages.indexOfFirst { imageKey(it) == imageKey(image) }.takeIf { it >= 0 }
        } ?: 0

        // All other fields, such as source, title and ids, stay those of the clicked answer.
        return selectedArgs.copy(
            images = sessionImages,
            initialIndex = selectedImageIndex,
        )
    }

    /**
     * Builds the viewer for images picked in the composer, before the message is sent.
     */
    fun fromAttachments(
        attachments: List<AltavikInputAttachment>,
        clicked: AltavikInputAttachment,
        sessionId: String,
        projectId: String,
    ): ChatV2MultiImageDetailArgs {
        // The index passed to mapIndexedNotNull counts only image attachments, so position-based
        // keys use the filtered position.
        val images = attachments
            .filter { isImageAttachment(it) }
            .mapIndexedNotNull { index, attachment ->
                val imageUrlOrPath = attachment.displayUrl.orEmpty()
                    .ifBlank { attachment.webUrl.orEmpty() }
                    .ifBlank { attachment.thumbnailUrl.orEmpty() }
                    .ifBlank { attachment.localPath.orEmpty() }
                if (imageUrlOrPath.isBlank()) {
                    null
                } else {
                    ChatV2MultiImageItem(
                        id = attachment.stableKey(index),
                        previewUrl = attachment.webUrl.orEmpty(),
                        url = attachment.displayUrl.orEmpty().ifBlank { attachment.localPath.orEmpty() },
                        thumbnailUrl = attachment.thumbnailUrl.orEmpty(),
                        fileName = attachment.fileName.orEmpty().ifBlank { attachment.name },
                        fileType = attachment.fileType.orEmpty(),
                        mimeType = attachment.mimeType.orEmpty(),
                        fileId = attachment.fileId.orEmpty(),
                        artifactId = attachment.artifactId.orEmpty(),
                        versionId = "",
                    )
                }
            }
        // The clicked attachment's key is derived with its index in the full attachments list.
        val selectedKey = clicked.stableKey(attachments.indexOf(clicked))
        // An unmatched key starts the viewer at the first image.
        val selectedIndex = images.indexOfFirst { it.id == selectedKey }.takeIf { it >= 0 } ?: 0
        return ChatV2MultiImageDetailArgs(
            images = images,
            initialIndex = selectedIndex,
            source = "composer_upload",
            behavior = "return_instruction",
            sessionId = sessionId,
            projectId = projectId,
        )
    }

    /**
     * Builds the viewer from a sent message's thumbnail references, with the pic-comment item
     * after the visible references.
     */
    fun fromUserInput(
        userInput: ChatEvents.MessageEvent,
        clicked: ReferenceAttachment,
        sessionId: String,
        projectId: String,
    ): ChatV2MultiImageDetailArgs {
        // The type argument lets add accept the nullable pic-comment item through let, which adds
        // it only when it is present.
        val attachments = buildList<ReferenceAttachment> {
            addAll(userInput.visibleReferences)
            userInput.picCommentItem?.let(::add)
        }
        // Only references of type Thumbnail are treated as images; other reference types never
        // reach the viewer.
        val imageAttachments = attachments.filter { attachment ->
            attachment.referenceType == ReferenceAttachment.ReferenceType.Thumbnail
        }
        val images = imageAttachments.mapIndexedNotNull { index, attachment ->
            val imageUrlOrPath = attachment.url.ifBlank { attachment.name }
            if (imageUrlOrPath.isBlank()) {
                null
            } else {
                ChatV2MultiImageItem(
                    id = attachment.id.ifBlank { "sent_attachment_$index" },
                    previewUrl = attachment.name,
                    url = attachment.url,
                    fileName = attachment.name,
                    fileType = attachment.fileType,
                    mimeType = attachment.mimeType,
                    fileId = attachment.fileId.orEmpty(),
                    artifactId = attachment.artifactId.orEmpty(),
                    versionId = attachment.versionId.orEmpty(),
                )
            }
        }
        // Matching uses clicked.id directly, so a clicked reference with a blank id matches only
        // an item whose id was itself blank.
        val selectedIndex = images.indexOfFirst { it.id == clicked.id }.takeIf { it >= 0 } ?: 0

        return ChatV2MultiImageDetailArgs(
            images = images,
            initialIndex = selectedIndex,
            source = "sent_message_attachment",
            behavior = "return_instruction",
            sessionId = sessionId,
            projectId = projectId,
            questionId = userInput.questionId,
            requestId = userInput.requestId,
        )
    }

    /**
     * Builds a one-image viewer for a single sent reference, using the same field mapping as
     * fromUserInput with position 0.
     */
    fun fromSingleAttachment(
        clicked: ReferenceAttachment,
        sessionId: String,
        projectId: String,
    ): ChatV2MultiImageDetailArgs {
        // When both URL and name are blank, the args carry an empty list while initialIndex stays
        // 0.
        val imageUrlOrPath = clicked.url.ifBlank { clicked.name }
        val images = if (imageUrlOrPath.isBlank()) {
            emptyList()
        } else {
            listOf(
                ChatV2MultiImageItem(
                    id = clicked.id.ifBlank { "sent_attachment_0" },
                    previewUrl = clicked.name,
                    url = clicked.url,
                    fileName = clicked.name,
                    fileType = clicked.fileType,
                    mimeType = clicked.mimeType,
                    fileId = clicked.fileId.orEmpty(),
                    artifactId = clicked.artifactId.orEmpty(),
                    versionId = clicked.versionId.orEmpty(),
                )
            )
        }

        return ChatV2MultiImageDetailArgs(
            images = images,
            initialIndex = 0,
            source = "sent_message_attachment",
            behavior = "return_instruction",
            sessionId = sessionId,
            projectId = projectId,
        )
    }

    /**
     * Maps a gallery node's artifact to items like fromArtifact, but first requires that the
     * artifact looks like an image; baseKey replaces the node key in fallback ids.
     */
    private fun item(
        artifact: ChatV2ArtifactRenderModel,
        baseKey: String,
    ): List<ChatV2MultiImageItem> {
        // Artifacts that are neither posters nor of picture type add nothing to the gallery.
        if (!artifact.hasImagePreview()) return emptyList()
        val posterItems = artifact.posterPages
            .mapIndexedNotNull { index, page ->
                val imageUrlOrPath = page.previewUrl?.takeIf { it.isNotBlank() } ?: page.url.orEmpty()
                if (imageUrlOrPath.isBlank()) {
                    null
                } else {
                    ChatV2MultiImageItem(
                        id = page.posterPageId.takeIf { it.isNotBlank() } ?: "$baseKey:poster_$index",
                        previewUrl = page.url.orEmpty(),
                        url = page.previewUrl.orEmpty(),
                        downloadUrl = artifact.downloadUrl.orEmpty(),
                        fileName = page.title?.takeIf { it.isNotBlank() }
                            ?: artifact.fileName.orEmpty().ifBlank { artifact.title.orEmpty() },
                        fileType = page.fileType.orEmpty().ifBlank { artifact.fileType.orEmpty() },
                        mimeType = page.mimeType.orEmpty().ifBlank { artifact.mimeType.orEmpty() },
                        artifactId = artifact.artifactId.orEmpty(),
                        versionId = artifact.versionId.orEmpty(),
                        width = page.width ?: artifact.width,
                        height = page.height ?: artifact.height,
                        sizeBytes = page.sizeBytes ?: artifact.sizeBytes,
                    )
                }
            }
        // Poster pages take precedence; the whole-artifact fallback applies only when no page
        // produced an item.
        if (posterItems.isNotEmpty()) return posterItems
        val fallbackUrl = listOf(artifact.previewUrl, artifact.fileUrl, artifact.downloadUrl)
            .firstOrNull { !it.isNullOrBlank() }
            .orEmpty()
        if (fallbackUrl.isBlank()) return emptyList()
        // The fallback id uses the render key, or the node key when the render key is blank.
        return listOf(
            ChatV2MultiImageItem(
                id = artifact.renderKey.ifBlank { baseKey },
                url = fallbackUrl,
                fileName = artifact.fileName.orEmpty().ifBlank { artifact.title.orEmpty() },
                fileType = artifact.fileType.orEmpty(),
                mimeType = artifact.mimeType.orEmpty(),
                artifactId = artifact.artifactId.orEmpty(),
                versionId = artifact.versionId.orEmpty(),
                width = artifact.width,
                height = artifact.height,
                sizeBytes = artifact.sizeBytes,
            )
        )
    }

    // The first non-blank identifier or URL identifies an image across sources.
    private fun imageKey(image: ChatV2MultiImageItem): String {
        // Checked in order, so an item with id "" and preview URL "a.png" has key "a.png"; if
        // every field is blank, the key is an empty string.
        return listOf(
            image.id,
            image.previewUrl,
            image.url,
            image.downloadUrl,
            image.thumbnailUrl,
            image.versionId,
            image.artifactId,
        ).firstOrNull { !it.isBlank() }.orEmpty()
    }

    /**
     * An attachment counts as an image if any flag is set or any of its three type strings passes
     * isPicType.
     */
    fun isImageAttachment(attachment: AltavikInputAttachment): Boolean {
        return attachment.isPoster ||
            attachment.isImage ||
            attachment.fileType.orEmpty().isPicType() ||
            attachment.type.isPicType() ||
            attachment.mimeType.orEmpty().isPicType()
    }

    /**
     * A poster strategy counts as an image whatever its file or mime type.
     */
    private fun ChatV2ArtifactRenderModel.hasImagePreview(): Boolean {
        if (strategyType == ArtifactKind.Poster) return true
        return fileType.orEmpty().isPicType() ||
            mimeType.orEmpty().isPicType() ||
            businessType.orEmpty().isPicType()
    }

    /**
     * Matches mime types with an image prefix, three fixed type names, and whatever
     * ResourceFileType.isPic accepts.
     */
    private fun String.isPicType(): Boolean {
        // Trimming and lowercasing with Locale.ROOT make " IMAGE/PNG " match as "image/png" in any
        // device locale.
        val type = trim().toString().lowercase(Locale.ROOT)
        return type.startsWith("image/") ||
            type == "gen_poster" ||
            type == "poster" ||
            type == "design" ||
            ResourceFileType.isPic(type)
    }

    // Falls back through identifiers and paths, then to a position-based key.
    private fun AltavikInputAttachment.stableKey(index: Int): String {
        // For example, id "" and fileId "f9" give "f9", and an attachment with every field blank
        // at position 3 gives "composer_3".
        val key = id.orEmpty()
            .ifBlank { fileId.orEmpty() }
            .ifBlank { artifactId.orEmpty() }
            .ifBlank { displayUrl.orEmpty() }
            .ifBlank { localPath.orEmpty() }
            .ifBlank { webUrl.orEmpty() }
            .ifBlank { thumbnailUrl.orEmpty() }
            .ifBlank { name }
        return key.ifBlank { "composer_$index" }
    }
}
