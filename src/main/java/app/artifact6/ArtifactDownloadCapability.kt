package app.artifact6

import app.common.R
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import java.util.Locale

/**
 * The rules an artifact download goes by: which files are copied to the gallery, which need an
 * export authorisation, when a ready file gets in-app feedback and when its record is kept.
 */
object ArtifactDownloadCapability {
    private val IMAGE_TYPES = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "heic")
    private val VIDEO_TYPES = setOf("mp4", "mov", "m4v", "3gp", "webm")

    private fun typeOf(request: ArtifactDownloadRequest, filePath: String = ""): String =
        filePath.substringAfterLast('/').substringAfterLast('.', "")
            .ifBlank { request.ref.fileName.substringAfterLast('.', "") }
            .ifBlank { request.ref.fileType }
            .trim().lowercase(Locale.ROOT)

    private fun isGalleryMedia(type: String): Boolean = type in IMAGE_TYPES || type in VIDEO_TYPES

    /** Images and videos are also copied into the gallery once downloaded. */
    fun needsDownload(request: ArtifactDownloadRequest, filePath: String): Boolean =
        isGalleryMedia(typeOf(request, filePath))

    /** Only a request made to share (after the gallery save) opens the in-app share. */
    fun supportsInAppShare(request: ArtifactDownloadRequest): Boolean =
        request.readyAction != ArtifactDownloadReadyAction.None

    /** The message shown once a file is saved: a video or a picture in the gallery, else a ready file. */
    fun resultCodeFor(request: ArtifactDownloadRequest, filePath: String): Int = when (typeOf(request, filePath)) {
        in VIDEO_TYPES -> R.string.artifact_video_saved_to_gallery
        in IMAGE_TYPES -> R.string.artifact_image_saved_to_gallery
        else -> R.string.artifact_download_ready
    }

    /** Feedback shows only on a visible top screen, and not on the screen of another session. */
    fun canShowFeedback(
        request: ArtifactDownloadRequest,
        activityName: String,
        currentSessionId: String,
        currentTitle: String?,
        isTopActivity: Boolean,
        statusBarVisible: Boolean,
    ): Boolean {
        if (!isTopActivity || activityName.isBlank()) return false
        val origin = listOf(request.origin.projectId, request.origin.sessionId, request.origin.mainProjectId)
            .firstOrNull { it.isNotBlank() }.orEmpty()
        return origin.isBlank() || currentSessionId.isBlank() || origin == currentSessionId
    }

    /** An export to Google Slides needs the user's drive authorisation. */
    fun needsAuth(request: ArtifactDownloadRequest): Boolean =
        request.exportType.trim().lowercase(Locale.ROOT).substringAfterLast('.').startsWith("google_slide")

    /** A download needs a file to fetch: a url, a local path, or an id the export can resolve. */
    fun canDownload(request: ArtifactDownloadRequest): Boolean {
        val ref = request.ref
        return listOf(ref.downloadUrl, ref.fileUrl, ref.fileId, ref.artifactId, ref.outputId).any { it.isNotBlank() } &&
            (ref.fileName.isNotBlank() || ref.fileType.isNotBlank())
    }

    /** Before Android 10 a copy into the shared gallery needs the storage permission. */
    fun requiresLegacyStoragePermission(request: ArtifactDownloadRequest, sdkInt: Int): Boolean =
        sdkInt < 29 && isGalleryMedia(typeOf(request))

    /** Records are kept for real files; a Google Slides export lives in the user's drive instead. */
    fun shouldPersistRecord(request: ArtifactDownloadRequest): Boolean = !needsAuth(request)
}
