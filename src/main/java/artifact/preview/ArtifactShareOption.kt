package artifact.preview

import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest

/** What the share entry of an artifact opens: a published website link, or an artifact link share. */
sealed interface ArtifactShareOption {
    data class DirectUrl(val request: DirectUrlShareRequest) : ArtifactShareOption

    data class Artifact(val request: ArtifactShareRequest) : ArtifactShareOption
}
