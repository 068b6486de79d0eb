/*
 * Names the four outcomes a share tap can have, so a when over it must handle doing nothing,
 * sharing, sharing a website url, or downloading.
 */
package app.artifact.share

import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import com.cybetor.core.models.artifact.ArtifactDownloadRequest

/** What sharing an artifact does, as ArtifactShareResolver decides it. */
sealed interface ArtifactShareAction {
    data object None : ArtifactShareAction
    data class Share(val request: ArtifactShareRequest) : ArtifactShareAction
    data class WebsiteShare(val request: DirectUrlShareRequest) : ArtifactShareAction
    /**
     * Carries the same request type that ArtifactDownloadService.requestDownload takes.
     */
    data class Download(val request: ArtifactDownloadRequest) : ArtifactShareAction
}
