package app.projectdetail.feed

import app.artifact9.ArtifactShareStateFactory
import app.artifact9.ProjectDetailArtifactActionVisibility
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType

/**
 * Share State Factory
 * Builds the artifact share state from its phase, file type, preview type and share link
 */
object ShareSheetBuilder {
    /**
     * The returned visibility comes entirely from ArtifactShareStateFactory, with the arguments
     * passed in the same order.
     */
    fun createShareSheet(
        phase: ArtifactStatus,
        fileType: ResourceFileType,
        previewType: PreviewType?,
        shareUrl: String,
    ): ProjectDetailArtifactActionVisibility {
        return ArtifactShareStateFactory.createShareState(
            phase,
            fileType,
            previewType,
            shareUrl,
        )
    }
}
