/*
 * Picks a single download URL for an artifact from up to three sources, where an earlier source or
 * field always takes precedence over a later one.
 */
package project.skill

import app.chat.artifact.ChatV2ArtifactRenderModel
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactServerInfo

internal object ArtifactUrlResolver {
    // First non-blank URL: request ref, then server info, then the render model.
    fun resolveArtifactUrl(
        model: ChatV2ArtifactRenderModel,
        request: ArtifactDownloadRequest?,
        serverInfo: ArtifactServerInfo?,
    ): String? {
        // Each source is tried as fileUrl, downloadUrl, zipUrl, then its urls list; list entries
        // are trimmed and blank ones skipped, so a list entry of " x " is offered as "x".
        return StringFallbacks.firstNonBlank(
            request?.ref?.fileUrl,
            request?.ref?.downloadUrl,
            request?.ref?.zipUrl,
            serverInfo?.fileUrl,
            serverInfo?.downloadUrl,
            serverInfo?.zipUrl,
            serverInfo?.urls?.firstNotNullOfOrNull { candidate ->
                candidate.url.trim().takeIf { it.isNotBlank() }
            },
            model.fileUrl,
            model.downloadUrl,
            model.zipUrl,
            model.urls.firstNotNullOfOrNull { candidate ->
                candidate.url.trim().takeIf { it.isNotBlank() }
            },
        )
    }
}
