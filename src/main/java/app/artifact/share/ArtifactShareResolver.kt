/*
 * Decides how an opened artifact may be shared and returns None, Share, WebsiteShare or Download
 * as an ArtifactShareAction. resolveShareAction first rejects streaming, failed or
 * soft-intercepted requests, then branches on the file type. Office types get an id-based artifact
 * share, the "website" type shares the published URL, and image artifacts get a download that
 * shares after a gallery save. Each branch falls back to None when the id or URL it needs is
 * missing. canShare reuses the same decision, and all candidate strings go through firstNonBlank.
 */
package app.artifact.share

import app.media.type.MediaTypeChecker
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.ShareSurface
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactResultShareTrackingContext
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

object ArtifactShareResolver {
  /**
   * Parsed types in this set are routed to the artifact share. That check runs first, so an office
   * type wins even when the website or image checks would also match.
   */
  private val officeFileTypes = setOf(
    ResourceFileType.GEN_DOC,
    ResourceFileType.GEN_DOC_MD,
    ResourceFileType.GEN_PPT,
    ResourceFileType.GEN_EXCEL,
  )
  fun resolveShareAction(
    request: ArtifactOpenRequest,
    publishedWebsiteUrl: String = "",
    shareFrom: ShareSurface = ShareSurface.ProjectFileListMore,
  ): ArtifactShareAction {
    // Only a task status equal to false blocks sharing here; any other status continues to the
    // file-type checks.
    if (request.isStreaming || request.taskStatus == false || request.softInterceptHit) {
      return ArtifactShareAction.None
    }
    // outputType is used only when fileType is blank. For example, fileType " " with outputType
    // "Website" yields "Website", which isWebsiteType accepts.
    val fileType = firstNonBlank(request.ref.fileType, request.ref.outputType)
    val parsedFileType = ResourceFileType.parse(fileType)
    // Branch order matters: office types first, then website, then image. Anything else cannot be
    // shared.
    return when {
      parsedFileType in officeFileTypes -> {
        resolveArtifactShare(request = request, shareFrom = shareFrom)
      }
      isWebsiteType(fileType) -> {
        resolveWebsiteShare(request = request, publishedWebsiteUrl = publishedWebsiteUrl, shareFrom = shareFrom)
      }
      isImageArtifact(request) -> {
        resolveDownloadShare(request = request, shareFrom = shareFrom)
      }
      else -> ArtifactShareAction.None
    }
  }
  fun canShare(request: ArtifactOpenRequest, publishedWebsiteUrl: String): Boolean {
    // The default shareFrom is enough here, because shareFrom is only copied into the built
    // requests and never decides whether None is returned.
    return resolveShareAction(request, publishedWebsiteUrl) != ArtifactShareAction.None
  }
  private fun resolveArtifactShare(
    request: ArtifactOpenRequest,
    shareFrom: ShareSurface,
  ): ArtifactShareAction {
    val artifactId = request.ref.artifactId.trim()
    // The first non-blank value in the order versionId, artifactVersion, fileId, outputId becomes
    // the version, trimmed.
    val artifactVersion = firstNonBlank(
      request.ref.versionId,
      request.ref.artifactVersion,
      request.ref.fileId,
      request.ref.outputId,
    )
    // An office share needs both a trimmed artifact id and a version. If either is blank, the
    // result is None.
    if (artifactId.isBlank() || artifactVersion.isBlank()) return ArtifactShareAction.None
    return ArtifactShareAction.Share(
      ArtifactShareRequest(
        artifactId = artifactId,
        artifactVersionId = artifactVersion,
        fileType = request.ref.fileType,
        title = request.getDisplayName(),
        projectId = request.origin.projectId.ifBlank { request.origin.sessionId },
        officeId = request.origin.skillId.ifBlank { request.origin.curMainSkillId },
        shareFrom = shareFrom,
      ),
    )
  }
  private fun resolveWebsiteShare(
    request: ArtifactOpenRequest,
    publishedWebsiteUrl: String,
    shareFrom: ShareSurface,
  ): ArtifactShareAction {
    val shareUrl = publishedWebsiteUrl.trim()
    // Only http or https URLs, in any letter case, are accepted. A website artifact with no
    // published URL, or with another scheme, gives None.
    if (!shareUrl.isHttpUrl()) return ArtifactShareAction.None
    return ArtifactShareAction.WebsiteShare(
      DirectUrlShareRequest(
        url = shareUrl,
        title = request.getDisplayName(),
        projectId = request.origin.projectId.ifBlank { request.origin.sessionId },
        officeId = request.origin.skillId.ifBlank { request.origin.curMainSkillId },
        artifactId = request.ref.artifactId,
        shareFrom = shareFrom,
      ),
    )
  }
  private fun resolveDownloadShare(
    request: ArtifactOpenRequest,
    shareFrom: ShareSurface,
  ): ArtifactShareAction {
    // The first non-blank URL in the order fileUrl, downloadUrl, zipUrl is used. If all three are
    // blank, no download action is offered.
    val downloadUrl = firstNonBlank(request.ref.fileUrl, request.ref.downloadUrl, request.ref.zipUrl)
    if (downloadUrl.isBlank()) return ArtifactShareAction.None
    return ArtifactShareAction.Download(
      ArtifactDownloadRequest(
        ref = request.ref,
        origin = request.origin,
        downloadStatusKey = request.downloadStatusKey,
        readyAction = ArtifactDownloadReadyAction.ShareAfterGallerySave,
        resultShareTrackingContext = buildTrackingContext(
          request = request,
          shareFrom = shareFrom,
        ),
        analyticsExtra = mapOf(
          "trigger_entry" to request.origin.isFrom.ifBlank { "unknown" },
          "click_surface" to "share_button",
        ),
      ),
    )
  }
  private fun buildTrackingContext(
    request: ArtifactOpenRequest,
    shareFrom: ShareSurface,
  ): ArtifactResultShareTrackingContext? {
    val artifactId = request.ref.artifactId.trim()
    // Returns null when the artifact id is blank. The download action is still built, but without
    // a tracking context.
    if (artifactId.isBlank()) return null
    return ArtifactResultShareTrackingContext(
      projectId = request.origin.projectId.trim().ifBlank { request.origin.sessionId.trim() },
      officeId = request.origin.skillId.trim().ifBlank { request.origin.curMainSkillId.trim() },
      artifactsId = artifactId,
      shareFrom = shareFrom.name,
    )
  }
  /**
   * The display name falls back in the order title, fileName, artifactId, fileId. It is empty only
   * when all four are blank.
   */
  private fun ArtifactOpenRequest.getDisplayName(): String {
    return firstNonBlank(
      ref.title,
      ref.fileName,
      ref.artifactId,
      ref.fileId,
    )
  }
  private fun isWebsiteType(value: String): Boolean {
    return value.trim().equals("website", ignoreCase = true)
  }
  private fun isImageArtifact(request: ArtifactOpenRequest): Boolean {
    val fileType = firstNonBlank(request.ref.fileType, request.ref.outputType)
    val mimeType = request.ref.mimeType.trim().lowercase(Locale.US)
    // A video or audio match on any of these fields rules out an image share before the picture
    // checks run.
    if (MediaTypeChecker.isVideo(
        fileType,
        request.ref.outputType,
        request.ref.mimeType,
        request.ref.fileName,
        request.ref.fileUrl,
        request.ref.downloadUrl,
        request.ref.zipUrl,
      ) ||
      MediaTypeChecker.isAudio(
        fileType,
        request.ref.outputType,
        request.ref.mimeType,
        request.ref.fileName,
        request.ref.fileUrl,
        request.ref.downloadUrl,
        request.ref.zipUrl,
      )
    ) {
      return false
    }
    // Any one of the four checks is enough. The mime type was lowercased first, so "IMAGE/PNG"
    // passes the prefix test.
    return ResourceFileType.isPic(fileType) ||
      ResourceFileType.parse(fileType) == ResourceFileType.GEN_POSTER ||
      fileType.trim().equals("image", ignoreCase = true) ||
      mimeType.startsWith("image/")
  }
  private fun String.isHttpUrl(): Boolean {
    return startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)
  }
  private fun firstNonBlank(vararg values: String?): String {
    // Null and whitespace-only values are skipped, and the match is returned trimmed. For example,
    // (null, "  ", " a ") gives "a"; no match gives an empty string.
    return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
  }
}
