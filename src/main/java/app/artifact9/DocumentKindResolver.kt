/*
 * Maps a file type plus a preview type to a Document or Presentation source kind, or to null when
 * the preview type is excluded or the file type is in neither set. The raw-string and Boolean
 * entry points all go through resolveKind, so the two sets and the preview check form the whole
 * rule.
 */
package app.artifact9

import app.artifact2.SourceType
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType

object DocumentKindResolver {

    @JvmField
    val DOCUMENT_TYPES: Set<ResourceFileType> = setOf(
        ResourceFileType.PDF,
        ResourceFileType.DOC,
        ResourceFileType.DOCX,
        ResourceFileType.GEN_DOC,
        ResourceFileType.GEN_DOC_CONVERT,
        ResourceFileType.GEN_DOC_MD,
        ResourceFileType.TXT,
        ResourceFileType.MARK,
        ResourceFileType.MD,
        ResourceFileType.MARKDOWN,
    )

    @JvmField
    val PRESENTATION_TYPES: Set<ResourceFileType> = setOf(
        ResourceFileType.PPT,
        ResourceFileType.PPTX,
        ResourceFileType.GEN_PPT,
        ResourceFileType.GOOGLE_SLIDER,
        ResourceFileType.SLIDER,
    )

    @JvmStatic
    fun resolveKind(fileType: ResourceFileType, previewType: PreviewType?): SourceType? {
        // A null previewType passes, because only SKILL and UNKNOWN are rejected.
        if (!isSupportedSource(previewType)) return null
        // The two sets share no type, so the check order never changes the result; for example,
        // PDF with a PDF preview gives Document, while PPTX with SKILL gives null.
        return when {
            DOCUMENT_TYPES.contains(fileType) -> SourceType.Document
            PRESENTATION_TYPES.contains(fileType) -> SourceType.Presentation
            else -> null
        }
    }

    @JvmStatic
    fun resolveKindFromRaw(rawFileType: String, previewType: PreviewType? = null): SourceType? {
        // With the default null previewType, the preview check passes, so the answer depends on
        // the parsed file type alone.
        return resolveKind(ResourceFileType.parse(rawFileType), previewType)
    }

    @JvmStatic
    fun supportsKind(fileType: ResourceFileType, previewType: PreviewType?): Boolean {
        return resolveKind(fileType, previewType) != null
    }

    @JvmStatic
    fun supportsRawKind(rawFileType: String, previewType: PreviewType?): Boolean {
        return resolveKindFromRaw(rawFileType, previewType) != null
    }

    @JvmStatic
    fun isSupportedSource(previewType: PreviewType?): Boolean {
        return previewType != PreviewType.SKILL && previewType != PreviewType.UNKNOWN
    }
}
