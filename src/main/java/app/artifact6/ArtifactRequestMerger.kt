/*
 * Merges an ArtifactOpenRequest with an ArtifactRuntimeSnapshot into one request. Identity fields
 * prefer the snapshot when it is renderable; otherwise they keep base values and fill only the
 * blanks. URLs and page lists prefer base while the snapshot is still streaming, and the snapshot
 * after that. The file type comes from a document-conversion check or from resolveFileType. A
 * finalized snapshot with a download action lifts an explicit deeplink download restriction. The
 * result goes through the server-info resolver only when the snapshot carries serverInfo.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

/**
 * 构造 [ArtifactOpenRequest] 时合并[ArtifactRuntimeSnapshot]。
 */
internal object ArtifactRequestMerger {
    /**
     * Example for fileId: base "f0" and snapshot "f1" give "f1" when renderable and "f0" when not.
     * If base is blank, snapshot fileId "" and editFileId "e1" give "e1" in either branch. The
     * ifBlank fallbacks do not trim, but firstNonBlank does.
     */
    fun mergeOpenRequest(base: ArtifactOpenRequest, snapshot: ArtifactRuntimeSnapshot): ArtifactOpenRequest {
        val snapshotRenderable = ArtifactSnapshotChecker.shouldRenderSnapshot(snapshot)
        // This derived flag controls URL and page-list precedence. The request's isStreaming is
        // copied separately from snapshot.streaming.
        val streaming = !snapshot.finalized && snapshot.phase == ArtifactContentPhase.Streaming
        // All three types are trimmed once here, so the type checks and the chosen result use the
        // same trimmed strings.
        val normalizedPreviewFileType = base.ref.fileType.trim()
        val snapshotFileType = snapshot.fileType.trim()
        val snapshotBusinessType = snapshot.businessType.trim()

        val mergedRef = base.ref.copy(
                artifactId = if (snapshotRenderable) firstNonBlank(snapshot.ref.artifactId, base.ref.artifactId)
                else base.ref.artifactId.ifBlank { snapshot.ref.artifactId },
                fileId = if (snapshotRenderable) firstNonBlank(snapshot.ref.fileId, snapshot.ref.editFileId, base.ref.fileId) else base.ref.fileId.ifBlank { snapshot.ref.fileId.ifBlank { snapshot.ref.editFileId } },
                versionId = if (snapshotRenderable) firstNonBlank(snapshot.versionId, snapshot.ref.versionId, base.ref.versionId) else base.ref.versionId.ifBlank { snapshot.versionId.ifBlank { snapshot.ref.versionId } },
                fileType = if (snapshotRenderable && isDocumentConversion(normalizedPreviewFileType, snapshotFileType)) firstNonBlank(snapshotFileType, snapshotBusinessType, normalizedPreviewFileType) else resolveFileType(normalizedPreviewFileType, snapshotFileType, snapshotBusinessType),
                fileUrl = if (streaming) firstNonBlank(base.ref.fileUrl, snapshot.fileUrl) else firstNonBlank(snapshot.fileUrl, base.ref.fileUrl),
                previewUrl = if (streaming) firstNonBlank(base.ref.previewUrl, snapshot.previewUrl) else firstNonBlank(snapshot.previewUrl, base.ref.previewUrl),
                pdfUrl = if (streaming) firstNonBlank(base.ref.pdfUrl, snapshot.pdfUrl) else firstNonBlank(snapshot.pdfUrl, base.ref.pdfUrl),
                downloadUrl = if (streaming) firstNonBlank(base.ref.downloadUrl, snapshot.downloadUrl) else firstNonBlank(snapshot.downloadUrl, base.ref.downloadUrl),
                zipUrl = if (streaming) firstNonBlank(base.ref.zipUrl, snapshot.zipUrl) else firstNonBlank(snapshot.zipUrl, base.ref.zipUrl),
                title = firstNonBlank(snapshot.title, base.ref.title))
        // Entries are trimmed and blank ones dropped, so a list of only blanks counts as empty for
        // the page-list choices below.
        val snapshotPageUrls = snapshot.pageUrls.cleanNonEmpty()
        // Page lists come from the snapshot once it stops streaming and has pages. Otherwise base
        // lists are kept, falling back to snapshot pages only when base is empty. A download
        // action also clears disableDownload.
        val mergedRequest = base.copy(serverInfo = snapshot.serverInfo ?: base.serverInfo,
                ref = mergedRef,
                restrictions = if (snapshot.hasDownloadAction()) stripExplicitDeeplinkRestriction(base.restrictions) else base.restrictions,
                isStreaming = snapshot.streaming,
                artifactGroupKey = base.artifactGroupKey.ifBlank { snapshot.ref.artifactGroupKey },
                softInterceptHit = base.softInterceptHit || snapshot.softInterceptHit,
                disableDownload = if (snapshot.hasDownloadAction()) false else base.disableDownload,
                pptPageUrls = if (!streaming && snapshotPageUrls.isNotEmpty()) snapshotPageUrls else base.pptPageUrls.ifEmpty { snapshotPageUrls },
                artifactPageUrls = if (!streaming && snapshotPageUrls.isNotEmpty()) snapshotPageUrls else base.artifactPageUrls.ifEmpty { snapshotPageUrls },
                downloadStatusKey = firstNonBlank(snapshot.downloadStatusKey, base.downloadStatusKey))
        // Without snapshot serverInfo, the base serverInfo is kept and no resolving runs.
        return if (snapshot.serverInfo != null) ArtifactOpenRequestResolver.withResolvedServerInfo(mergedRequest) else mergedRequest
    }

    private const val GEN_DOC_MD_TYPE = "gen_doc_md"
    
    /**
     * All sets are lower-case and are matched after lowercasing with Locale.US. "link",
     * "website_url" and "website_search" are both link and generic types.
     */
    private val DOC_HTML_TYPES = setOf("doc_html")
    private val HTML_TYPES = setOf("gen_doc", "html", "htm", "gen_html")
    private val MARKDOWN_TYPES = setOf("doc_md", "md", "markdown", "text/markdown")
    private val GEN_DOC_MD_TYPES = setOf(GEN_DOC_MD_TYPE)
    private val MEDIA_AND_SHEET_TYPES = setOf("gen_excel", "gen_excel_md", "skill_videos", "video/mp4", "video/quicktime", "video/webm", "audio/mp4", "audio/webm", "application/csv", "application/vnd.ms-excel", "application/vnd.ms-excel.sheet.macroenabled.12", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/csv")
    private val LINK_TYPES = setOf("link", "website_url", "youtube_url", "bilibili_url", "website_search")
    private val GENERIC_TYPES = setOf("unknown", "file", "link", "website_url", "website_search")

    /**
     * All three finalized conditions must hold, and one action must equal "download" ignoring
     * case.
     */
    private fun ArtifactRuntimeSnapshot.hasDownloadAction(): Boolean =
        finalized && phase == ArtifactContentPhase.Finalized && !streaming &&
            actions.any { it.equals("download", ignoreCase = true) }

    private fun List<String>.cleanNonEmpty(): List<String> = this.map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Returns the first non-null, non-blank value, trimmed, or "" if there is none. For example,
     * (null, "  ", " a ") gives "a".
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    /**
     * Besides the explicit set, ResourceFileType checks for Excel, video and audio also count.
     */
    private fun isMediaOrSheetType(value: String): Boolean {
        val t = value.trim().lowercase(Locale.US)
        return t in MEDIA_AND_SHEET_TYPES ||
            ResourceFileType.isExcel(t) ||
            ResourceFileType.isVideo(t) ||
            ResourceFileType.isAudio(t)
    }

    /**
     * A blank value is treated as generic.
     */
    private fun isNotGenericType(value: String): Boolean {
        val t = value.trim().lowercase(Locale.US)
        if (t.isBlank()) return false
        return t !in GENERIC_TYPES
    }

    private fun isLinkType(value: String): Boolean {
        val t = value.trim().lowercase(Locale.US)
        return t in LINK_TYPES
    }

    /**
     * A media or sheet candidate wins only when the preview type is blank or generic. Next, a link
     * candidate wins unless the preview is "website". Example: preview "file" with source
     * "video/mp4" gives "video/mp4". Preview "pdf" with the same source skips both rules and gives
     * "pdf".
     */
    private fun resolveFileType(previewFileType: String, sourceFileType: String, businessType: String): String {
        val fallbackCandidates = listOf(sourceFileType, businessType).map { it.trim() }.filter { it.isNotBlank() }
        val mediaOrSheetCandidate = fallbackCandidates.firstOrNull { isMediaOrSheetType(it) }
        if (mediaOrSheetCandidate != null && !isNotGenericType(previewFileType)) return mediaOrSheetCandidate

        val linkCandidate = fallbackCandidates.firstOrNull { isLinkType(it) }
        if (linkCandidate != null && !previewFileType.equals("website", ignoreCase = true)) return linkCandidate

        return firstNonBlank(previewFileType, sourceFileType, businessType)
    }

    /**
     * A blank source never counts as a conversion, while a blank preview with a non-blank source
     * always does. Example: preview "doc_html" with source "gen_html" is true, so a renderable
     * snapshot's type replaces the preview type.
     */
    private fun isDocumentConversion(previewFileType: String, sourceFileType: String): Boolean {
        if (sourceFileType.isBlank()) return false
        val previewType = previewFileType.trim().lowercase(Locale.US)
        val sourceType = sourceFileType.trim().lowercase(Locale.US)
        return previewType.isBlank() || (previewType in DOC_HTML_TYPES && sourceType in HTML_TYPES) || (previewType in MARKDOWN_TYPES && sourceType in GEN_DOC_MD_TYPES)
    }

    /**
     * Only a Disabled policy whose reason is ExplicitDeeplinkRestriction becomes EvaluateByDetail;
     * every other policy is returned unchanged.
     */
    private fun stripExplicitDeeplinkRestriction(restrictions: ArtifactEntryRestrictions): ArtifactEntryRestrictions {
        val disabled = restrictions.download as? ArtifactDownloadEntryPolicy.Disabled
        return if (disabled != null && disabled.reason == ArtifactEntryRestrictionReason.ExplicitDeeplinkRestriction) {
            restrictions.copy(download = ArtifactDownloadEntryPolicy.EvaluateByDetail)
        } else {
            restrictions
        }
    }
}
