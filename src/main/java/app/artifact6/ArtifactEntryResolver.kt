/*
 * Decides whether an artifact open request gets a create-with-file action, and builds that action.
 * resolveEntry rejects on mode, the resolved flags, streaming and task status. It then derives a
 * key through ArtifactFamily.buildKey and a source kind from the first non-blank of file type,
 * output type and file-name extension, matched against the two type sets. Every rejection returns
 * the shared EMPTY state.
 */
package app.artifact6

import app.artifact2.SourceType
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import java.util.Locale

object ArtifactEntryResolver {
    val DOCUMENT_TYPES = setOf(
        "pdf",
        "doc",
        "docx",
        "gen_doc",
        "gen_doc_convert",
        "gen_doc_md",
        "txt",
        "mark",
        "md",
        "markdown"
    )
    val PRESENTATION_TYPES = setOf(
        "ppt",
        "pptx",
        "gen_ppt",
        "google_slider",
        "slider"
    )

    fun resolveEntry(
        request: ArtifactOpenRequest,
        resolvedDownload: Boolean,
        resolvedCopy: Boolean,
        resolvedExport: Boolean,
        resolvedDetail: Boolean
    ): ArtifactCreateWithFileActionState {
        if (request.mode == ArtifactEntryMode.Legacy) return ArtifactCreateWithFileActionState.EMPTY
        // Because && binds before ||, this rejects when copy is off, or when download and export
        // are both off; e.g. download=false, export=true, copy=true passes.
        if (!resolvedDownload && !resolvedExport || !resolvedCopy) return ArtifactCreateWithFileActionState.EMPTY
        val taskStatus = request.taskStatus
        if (request.isStreaming || resolvedDetail || taskStatus == false) return ArtifactCreateWithFileActionState.EMPTY
        val fileId = ArtifactFamily.buildKey(
            preferredId = request.ref.versionId,
            fileId = request.ref.fileId,
            artifactId = request.ref.artifactId,
            fallbackMessageId = request.artifactGroupKey
        )
        if (fileId.isBlank()) return ArtifactCreateWithFileActionState.EMPTY
        val sourceType = resolveDocumentKind(request)
        val hasExportableType = sourceType != null
        // With no known type the entry is still offered when export is resolved, but then
        // opensMenu is false and sourceType is null.
        if (!hasExportableType && !resolvedExport) return ArtifactCreateWithFileActionState.EMPTY
        return ArtifactCreateWithFileActionState(
            showInMoreMenu = true,
            opensMenu = hasExportableType,
            fileId = fileId,
            title = buildDisplayName(request, fileId),
            sourceType = sourceType,
            showQuoteOption = resolvedExport
        )
    }

    /**
     * Produces the same key that resolveEntry computes for the same request.
     */
    fun buildCacheKey(request: ArtifactOpenRequest): String {
        return ArtifactFamily.buildKey(
            preferredId = request.ref.versionId,
            fileId = request.ref.fileId,
            artifactId = request.ref.artifactId,
            fallbackMessageId = request.artifactGroupKey
        )
    }

    fun buildDisplayName(request: ArtifactOpenRequest, fileId: String): String {
        return ArtifactFamily.buildName(
            title = request.ref.title,
            fileName = request.ref.fileName,
            fileId = fileId
        )
    }

    /**
     * Trim and US-locale lowercase mean " PDF " counts as supported.
     */
    fun isSupportedFileType(rawFileType: String): Boolean {
        val fileType = rawFileType.trim().lowercase(Locale.US)
        return DOCUMENT_TYPES.contains(fileType) || PRESENTATION_TYPES.contains(fileType)
    }

    fun resolveDocumentKind(request: ArtifactOpenRequest): SourceType? {
        val fileType = resolveFileType(request)
        return when {
            DOCUMENT_TYPES.contains(fileType) -> SourceType.Document
            PRESENTATION_TYPES.contains(fileType) -> SourceType.Presentation
            else -> null
        }
    }

    /**
     * Takes the first candidate that is non-blank after trim and lowercase; e.g. blank fileType,
     * blank outputType and fileName "Deck.PPTX" give "pptx". A name without a dot contributes an
     * empty string, and all-blank input returns empty, which matches neither set.
     */
    fun resolveFileType(request: ArtifactOpenRequest): String {
        return listOf(
            request.ref.fileType,
            request.ref.outputType,
            request.ref.fileName.substringAfterLast('.', "")
        ).map { it.trim().lowercase(Locale.US) }
            .firstOrNull { it.isNotBlank() }
            .orEmpty()
    }
}
