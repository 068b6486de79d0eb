package app.multiimage

import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem

/** Download and share requests for the image shown on the multi-image detail page. */
internal object MultiImageRequestBuilder {
    /** Null when the item has no URL to download. */
    fun buildDownloadRequest(
        args: ChatV2MultiImageDetailArgs,
        item: ChatV2MultiImageItem,
        pageIndex: Int,
    ): ArtifactDownloadRequest? = build(args, item, pageIndex, ArtifactDownloadReadyAction.None)

    /** The same request, shared once the file is ready. */
    fun buildShareRequest(
        args: ChatV2MultiImageDetailArgs,
        item: ChatV2MultiImageItem,
        pageIndex: Int,
    ): ArtifactDownloadRequest? = build(args, item, pageIndex, ArtifactDownloadReadyAction.Share)

    private fun build(
        args: ChatV2MultiImageDetailArgs,
        item: ChatV2MultiImageItem,
        pageIndex: Int,
        readyAction: ArtifactDownloadReadyAction,
    ): ArtifactDownloadRequest? {
        val url = item.downloadUrl.ifBlank { item.displayOf() }.trim()
        if (url.isBlank()) return null
        val fileName = item.fileName.ifBlank { "image_${pageIndex + 1}" }
        val ref = ArtifactRef(
            artifactId = item.artifactId.ifBlank { args.artifactId },
            fileId = item.fileId,
            versionId = item.versionId,
            fileName = fileName,
            fileType = item.fileType,
            mimeType = item.mimeType,
            fileUrl = url,
            previewUrl = item.previewUrl,
            downloadUrl = url,
            title = args.title.ifBlank { fileName },
        )
        return ArtifactDownloadRequest(
            ref = ref,
            origin = ArtifactOrigin(
                isFrom = "multi_image_detail",
                projectId = args.projectId,
                sessionId = args.sessionId,
                questionId = args.questionId,
            ),
            forceDirectDownload = true,
            readyAction = readyAction,
        )
    }
}
