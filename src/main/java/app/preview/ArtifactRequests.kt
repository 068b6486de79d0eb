/*
 * Builds an artifact download request from a preview config, filling each field from the first
 * usable source and trimming the values it copies.
 */
package app.preview

import app.knowledge4.PreviewType
import app.resource.primaryUrl
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef

/**
 * Returns the first argument that is neither null nor blank, trimmed, or "" when none qualifies;
 * for example (null, " ", " a ") gives "a".
 */
fun firstNonBlank(vararg values: String?): String {
    return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
}

fun PreviewConfig.buildDownloadRequest(title: String): ArtifactDownloadRequest? {
    // Only artifact previews that carry a download status key yield a request; everything else
    // gets null.
    if (previewType != PreviewType.ARTIFACT || downloadStatusKey.isBlank()) return null

    val resolvedFileName = firstNonBlank(
        resource.fileName,
        resource.name,
        title,
        resource.fileId,
        artifactId
    )
    // The same primary URL fills both fileUrl and downloadUrl.
    val resolvedUrl = resource.primaryUrl().trim()
    // projectId fills both project fields of the origin, and officeId fills both the session and
    // conversation ids.
    return ArtifactDownloadRequest(
        ref = ArtifactRef(
            artifactId = artifactId.trim(),
            fileId = resource.fileId.trim(),
            fileName = resolvedFileName,
            fileType = resource.fileType.trim(),
            fileUrl = resolvedUrl,
            previewUrl = resource.previewUrl.trim(),
            downloadUrl = resolvedUrl,
            title = firstNonBlank(title, resolvedFileName)
        ),
        origin = ArtifactOrigin(
            isFrom = "artifact_preview",
            mainProjectId = projectId.trim(),
            projectId = projectId.trim(),
            sessionId = officeId.trim(),
            conversationId = officeId.trim()
        ),
        downloadStatusKey = downloadStatusKey.trim()
    )
}
