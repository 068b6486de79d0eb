/*
 * Decides whether, and how, the share button on the artifact detail screen can share an
 * ArtifactOpenRequest. buildShareAction first turns away requests where sharing is off, the
 * artifact is local, it is still streaming, or its task status is false. It then asks
 * ArtifactShareSupportPolicy for a support kind and maps that kind to one ShareAction: an artifact
 * link, a published direct URL, or a download that shares once ready. isShareSupported and the key
 * helpers build on that same path.
 */
package com.altavik.shared.artifact.internal

import artifactutil.firstNonBlank
import artifactutil.isHtmlType
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactShareSupportKind
import com.cybetor.core.models.artifact.ArtifactShareSupportPolicy
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.ShareSurface

object ArtifactShareSupport {

    /**
     * Derived from buildShareAction, so the yes/no answer always matches the action the button
     * would run; any result other than NoAction counts as supported.
     */
    fun isShareSupported(
        request: ArtifactOpenRequest,
        canShare: Boolean,
        publishedWebsiteUrl: String,
        isLocal: Boolean,
    ): Boolean {
        return buildShareAction(request, canShare, publishedWebsiteUrl, isLocal) !is ShareAction.NoAction
    }

    fun buildShareAction(
        request: ArtifactOpenRequest,
        canShare: Boolean,
        publishedWebsiteUrl: String,
        isLocal: Boolean,
    ): ShareAction {
        // These guards run before the policy lookup, so a blocked request never reaches
        // ArtifactShareSupportPolicy. Only a taskStatus equal to false blocks here.
        if (!canShare || isLocal || request.isStreaming || request.taskStatus == false) {
            return ShareAction.NoAction
        }
        return when (resolveSupportKind(request, publishedWebsiteUrl)) {
            ArtifactShareSupportKind.ArtifactLink -> {
                val resolvedArtifactId = request.ref.artifactId.trim()
                val version = getVersionKey(request)
                // Both the trimmed artifact id and the version key must be non-blank. For example,
                // with versionId and artifactVersion blank and fileId "f1", the version becomes
                // "f1".
                if (resolvedArtifactId.isBlank() || version.isBlank()) ShareAction.NoAction else {
                    ShareAction.ArtifactLinkAction(
                        ArtifactShareRequest(
                            resolvedArtifactId,
                            version,
                            request.ref.fileType,
                            getFileKey(request),
                            request.origin.projectId.ifBlank { request.origin.sessionId },
                            request.origin.skillId.ifBlank { request.origin.curMainSkillId },
                            ShareSurface.ArtifactDetailBottom,
                        ),
                    )
                }
            }
            ArtifactShareSupportKind.DirectUrl -> {
                val publishedUrl = getPublishedUrl(request, publishedWebsiteUrl)
                // getPublishedUrl returns blank for non-HTML types or a whitespace-only URL, so
                // this branch yields NoAction in those cases.
                if (publishedUrl.isBlank()) ShareAction.NoAction else {
                    ShareAction.DirectUrlAction(
                        DirectUrlShareRequest(
                            publishedUrl,
                            getFileKey(request),
                            request.origin.projectId.ifBlank { request.origin.sessionId },
                            request.origin.skillId.ifBlank { request.origin.curMainSkillId },
                            request.ref.artifactId,
                            ShareSurface.ArtifactDetailBottom,
                        ),
                    )
                }
            }
            ArtifactShareSupportKind.DownloadedFile -> {
                // At least one of the download, file or preview URLs must be non-blank before a
                // download is attempted.
                if (request.ref.downloadUrl.isBlank() && request.ref.fileUrl.isBlank() && request.ref.previewUrl.isBlank()) {
                    ShareAction.NoAction
                } else {
                    ShareAction.DownloadAction(
                        ArtifactDownloadRequest(
                            ref = request.ref,
                            origin = request.origin,
                            downloadStatusKey = request.downloadStatusKey,
                            analyticsFields = mapOf(
                                "trigger_entry" to "family_detail",
                                "click_surface" to "share_button",
                            ),
                            afterDownloadAction = ArtifactDownloadReadyAction.Share,
                        ),
                    )
                }
            }
            ArtifactShareSupportKind.Unsupported -> ShareAction.NoAction
        }
    }

    fun getFileKey(request: ArtifactOpenRequest): String {
        // Tries title, then fileName, then artifactId, then fileId. For example, a blank title
        // with fileName "a.pdf" gives "a.pdf".
        return firstNonBlank(
            request.ref.title,
            request.ref.fileName,
            request.ref.artifactId,
            request.ref.fileId,
        )
    }

    // The published website URL only applies to HTML artifacts.
    private fun getPublishedUrl(request: ArtifactOpenRequest, publishedWebsiteUrl: String): String {
        val resolved = publishedWebsiteUrl.trim()
        // Trimming means a URL made only of spaces counts as blank for both the policy and the
        // DirectUrl branch.
        if (isHtmlType(request.ref.fileType)) {
            return resolved
        }
        return ""
    }

    private fun resolveSupportKind(
        request: ArtifactOpenRequest,
        publishedWebsiteUrl: String,
    ): ArtifactShareSupportKind {
        // The policy receives the HTML-filtered URL, so a non-HTML artifact is judged as if
        // nothing were published.
        return ArtifactShareSupportPolicy.resolve(
            fileType = request.ref.fileType,
            outputType = request.ref.outputType,
            mimeType = request.ref.mimeType,
            publishedUrl = getPublishedUrl(request, publishedWebsiteUrl),
            isStreaming = request.isStreaming,
            taskStatus = request.taskStatus,
        )
    }

    fun getVersionKey(request: ArtifactOpenRequest): String {
        // Tries versionId, then artifactVersion, and falls back to fileId.
        return firstNonBlank(
            request.ref.versionId,
            request.ref.artifactVersion,
            request.ref.fileId,
        )
    }
}
