package app.artifact.share

import com.cybetor.core.models.artifact.ArtifactOpenRequest

/** Tells whether an artifact has something to share: its published link or a file address. */
object ArtifactShareResolver {
    fun canShare(openRequest: ArtifactOpenRequest, linkUrl: String): Boolean =
        linkUrl.isNotBlank() || openRequest.ref.fileUrl.isNotBlank() || openRequest.ref.downloadUrl.isNotBlank()
}
