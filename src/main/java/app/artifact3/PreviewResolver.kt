/*
 * Turns an artifact source envelope into a PreviewResult by running checks in a fixed order. A
 * blank kind gives pending or unsupported. A non-null office HTML preview wins next. A missing URL
 * or an unsupported type also gives pending or unsupported. Otherwise a supported resource preview
 * is returned with a cache key. Every exit passes through logResolution, which logs the decision
 * and returns the result unchanged.
 */
package app.artifact3

import app.landemex.LogRegistry
import app.preview.PreviewKind
import app.preview.PreviewTypeResolver
import artifact.family.ArtifactFamilyRenderRef
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.OfficePreviewResolver
import artifact.preview.SkeOfficePreviewResolver
import artifact.preview.isDetailView
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.resource.ResourceInfo
import java.util.Locale

class PreviewResolver {
    /**
     * The office builder runs before any URL check, so office previews do not need the URLs that
     * resource previews require.
     */
    fun resolvePreview(renderInfo: ArtifactFamilySourceEnvelope): PreviewResult {
        val ref = renderInfo.ref
        val fileKind = PreviewKindResolver.resolveFileKind(ref)
        if (fileKind.isBlank()) {
            return logResolution(
                ref = ref,
                fileKind = fileKind,
                result = pendingOrUnsupported(renderInfo = renderInfo, reason = "preview_type_unsupported")
            )
        }
        val officePreview = SkeOfficePreviewResolver.buildPreview(
            ref = ref,
            interactionDisabled = renderInfo.isRefReady
        )
        if (officePreview != null) {
            return logResolution(
                ref = ref,
                fileKind = fileKind,
                result = PreviewResult.OfficeHtml(
                    source = renderInfo,
                    preview = officePreview
                )
            )
        }
        val resourceInfo = buildResourceInfo(ref = ref, fileKind = fileKind)
        // fileUrl and previewUrl in resourceInfo are built from the same expression. This is false
        // only when both the resolved preview URL and ref.fileUrl are blank.
        val hasPreviewUrl = listOf(resourceInfo.fileUrl, resourceInfo.previewUrl).any { it.isNotBlank() }
        if (!hasPreviewUrl) {
            return logResolution(
                ref = ref,
                fileKind = fileKind,
                result = pendingOrUnsupported(renderInfo = renderInfo, reason = "preview_url_missing")
            )
        }
        // The unsupported set is empty, so only the resolver's own rules for the file type can
        // reject the preview here.
        if (
            PreviewTypeResolver.resolve(
                fileType = resourceInfo.fileType,
                unsupportedTypes = emptySet()
            ) == PreviewKind.UNSUPPORTED
        ) {
            return logResolution(
                ref = ref,
                fileKind = fileKind,
                result = pendingOrUnsupported(renderInfo = renderInfo, reason = "preview_type_unsupported")
            )
        }
        val resourceSpec = ArtifactPreviewSpec.Resource(
            resource = resourceInfo,
            interactionDisabled = renderInfo.isRefReady
        )
        // The key joins the kind, the interaction flag and the ids and URLs with "|", for example
        // "pdf|false|v1|a1|f1|u|p|d". Changing any of these fields yields a new key.
        val previewKey = listOf(
            fileKind,
            resourceSpec.interactionDisabled,
            ref.versionId,
            ref.artifactId,
            ref.editFileId,
            ref.fileUrl,
            ref.previewUrl,
            ref.pdfUrl
        ).joinToString("|")
        return logResolution(
            ref = ref,
            fileKind = fileKind,
            result = PreviewResult.Supported(
                source = renderInfo,
                spec = resourceSpec,
                previewKey = previewKey
            )
        )
    }

    /**
     * Whenever a preview URL is found, the resource is typed "pdf" and that URL fills fileUrl,
     * previewUrl and url. Otherwise fileUrl and previewUrl use ref.fileUrl, and url uses
     * ref.previewUrl as is.
     */
    private fun buildResourceInfo(
        ref: ArtifactFamilyRenderRef,
        fileKind: String
    ): ResourceInfo {
        // Falls back to the PDF URL only when the resolved kind is a PDF.
        val previewUrl = OfficePreviewResolver.resolvePreviewUrl(
            ref.fileType,
            ref.pdfUrl,
            ref.fileUrl
        ) ?: if (fileKind == "pdf" && OfficePreviewResolver.isPdfUrl(ref.pdfUrl)) ref.pdfUrl else ""
        val isPdfPreview = previewUrl.isNotBlank()
        // A blank file name falls back to the title. Missing sizes become 0, and a missing
        // favorite flag becomes false.
        return ResourceInfo(
            id = ref.artifactId,
            fileName = ref.fileName.ifBlank { ref.title },
            fileType = if (isPdfPreview) "pdf" else fileKind,
            fileSize = ref.sizeBytes ?: 0L,
            size = ref.sizeBytes ?: 0L,
            isFavorite = ref.isFavorite == true,
            duration = ref.durationSeconds?.toInt(),
            outId = ref.artifactOutputId,
            fileId = ref.editFileId,
            fileUrl = previewUrl.ifBlank { ref.fileUrl },
            previewUrl = previewUrl.ifBlank { ref.fileUrl },
            url = if (isPdfPreview) {
                previewUrl.ifBlank { ref.fileUrl }
            } else {
                ref.previewUrl
            },
            originalUrl = ref.downloadUrl,
            businessType = ref.businessType
        )
    }

    /**
     * The same reason is kept either way; only a detail view turns it into Pending instead of
     * Unsupported.
     */
    private fun pendingOrUnsupported(
        renderInfo: ArtifactFamilySourceEnvelope,
        reason: String
    ): PreviewResult {
        return if (renderInfo.isDetailView()) {
            PreviewResult.Pending(
                source = renderInfo,
                reason = reason
            )
        } else {
            PreviewResult.Unsupported(
                source = renderInfo,
                reason = reason
            )
        }
    }

    /**
     * Only has a logging side effect. The message is built only when logging is enabled or forced
     * and at least one logger is registered.
     */
    private fun logResolution(
        ref: ArtifactFamilyRenderRef,
        fileKind: String,
        result: PreviewResult
    ): PreviewResult {
        // Uses the raw declared type, lower-cased with any leading dot removed. For example,
        // ".DOCX" gives "docx".
        val reportedFileType = ref.fileType.normalizeExtension()
        val fileNameType = ref.fileName.extractFileType()
        val canonicalFileType = fileKind.ifBlank { "blank" }
        // A mismatch needs both types to be known, so "docx" against a file name ending in ".pdf"
        // is true, while a nameless file is never a mismatch.
        val typeNameMismatch =
            reportedFileType != "blank" &&
                fileNameType != "blank" &&
                reportedFileType != fileNameType
        // As an expression, this when must cover every PreviewResult case to compile.
        val (decision, reason) = when (result) {
            is PreviewResult.Supported -> "supported" to "none"
            is PreviewResult.OfficeHtml -> "office_html" to "none"
            is PreviewResult.Unsupported -> "unsupported" to result.reason
            is PreviewResult.Pending -> "pending" to result.reason
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "event=artifact_generic_preview_resolve " +
                "reportedFileType=$reportedFileType " +
                "canonicalType=$canonicalFileType " +
                "fileNameType=$fileNameType " +
                "typeNameMismatch=$typeNameMismatch " +
                "mimeType=${ref.mimeType.ifBlank { "blank" }} " +
                "decision=$decision reason=$reason " +
                "artifactId=${ref.artifactId.summarizeId()} " +
                "fileUrlType=${ref.fileUrl.extractFileType()} " +
                "previewUrlType=${ref.previewUrl.extractFileType()}"
            // Each registered logger gets the identical message under the same tag.
            for (logger in LogRegistry.loggers) {
                logger.d("artifact_generic_preview", message, null)
            }
        }
        return result
    }

    /**
     * Logs only the length and hash, not the raw id. For example, "abc" has hash 96354 and logs
     * "present(len=3,hash=17862)"; toUInt keeps negative hashes as unsigned hex.
     */
    private fun String.summarizeId(): String {
        return if (isBlank()) "blank" else "present(len=$length,hash=${hashCode().toUInt().toString(16)})"
    }

    /**
     * Mirrors the extension extraction in PreviewKindResolver but reports "blank" instead of ""
     * and skips PreviewFileTypeNormalizer.
     */
    private fun String.extractFileType(): String {
        val fileName = trim()
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
        if ('.' !in fileName) return "blank"
        return fileName.substringAfterLast('.').normalizeExtension()
    }

    /**
     * Locale.US keeps lower-casing independent of the device locale.
     */
    private fun String.normalizeExtension(): String {
        return trim()
            .lowercase(Locale.US)
            .removePrefix(".")
            .ifBlank { "blank" }
    }
}
