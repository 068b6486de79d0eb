/*
 * Rebuilds an open request from its server info. A request without server info is returned
 * unchanged. Otherwise the ref is rebuilt entirely from server info, discarding the old one. The
 * ordered server URLs fill the PPT and artifact page lists only when those lists are empty.
 * Identifiers and URLs are copied through orEmpty, so absent values become empty strings.
 */
package app.artifact6

import app.artifact7.ArtifactFileUrlSelector
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerUrl

internal object ArtifactOpenRequestResolver {
    fun withResolvedServerInfo(request: ArtifactOpenRequest): ArtifactOpenRequest {
        val serverInfo = request.serverInfo ?: return request
        // URLs are sorted by index, with a missing index placed last and ties broken by URL text.
        // They are then trimmed, empty ones dropped, and duplicates removed keeping the first.
        // Example: (2,"b"), (null,"a"), (1," c ") gives ["c","b","a"].
        val urls = serverInfo.urls
            .sortedWith(compareBy<ArtifactServerUrl> { it.index ?: Int.MAX_VALUE }
                .thenBy { it.url })
            .map { it.url.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        // ifEmpty keeps any page lists the caller already supplied.
        return request.copy(
            ref = buildArtifactRef(serverInfo, urls),
            pptPageUrls = request.pptPageUrls.ifEmpty { urls },
            artifactPageUrls = request.artifactPageUrls.ifEmpty { urls }
        )
    }

    private fun buildArtifactRef(
        serverInfo: ArtifactServerInfo,
        urls: List<String>
    ): ArtifactRef {
        val displayText = ArtifactDisplayTextMapper.toDisplayText(serverInfo)
        // fileType prefers fileType over businessType, while outputType below prefers businessType
        // first, so the two fields can differ.
        val fileType = firstNonBlank(serverInfo.fileType, serverInfo.businessType)
        return ArtifactRef(
            artifactId = serverInfo.artifactId.orEmpty(),
            fileId = serverInfo.editFileId.orEmpty(),
            outputId = serverInfo.artifactOutputId.orEmpty(),
            outputType = firstNonBlank(serverInfo.businessType, serverInfo.serverKind, serverInfo.viewType),
            serverKind = serverInfo.serverKind.orEmpty(),
            artifactVersion = serverInfo.artifactVersion.orEmpty(),
            versionId = serverInfo.versionId.orEmpty(),
            websiteId = serverInfo.websiteId.orEmpty().trim(),
            fileName = displayText.fileName,
            mimeType = serverInfo.mimeType.orEmpty(),
            fileType = fileType,
            fileUrl = serverInfo.fileUrl.orEmpty().ifBlank {
                ArtifactFileUrlSelector.selectFileUrl(
                    fileType = fileType,
                    urls = urls
                )
            },
            previewUrl = serverInfo.previewUrl.orEmpty(),
            pdfUrl = serverInfo.pdfUrl.orEmpty(),
            downloadUrl = serverInfo.downloadUrl.orEmpty(),
            zipUrl = serverInfo.zipUrl.orEmpty(),
            title = displayText.title,
            usedNanoBanana = serverInfo.usedNanoBanana == true
        )
    }

    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }.orEmpty().trim()
}
