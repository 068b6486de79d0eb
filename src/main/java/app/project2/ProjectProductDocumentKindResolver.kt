/*
 * Maps a resource file type plus an optional preview type to a document or presentation source
 * kind. The preview type is checked first as a gate. The raw-string overloads parse the type and
 * defer to the same lookup, so every entry point shares the same two type sets.
 */
package app.project2

import app.artifact2.SourceType
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType

object ProjectProductDocumentKindResolver {

    fun kindOf(fileType: ResourceFileType, previewType: PreviewType?): SourceType? {
        // A SKILL or UNKNOWN preview type yields null even for a PDF; a null preview type passes
        // the gate.
        if (!isSupportedSource(previewType)) return null
        return when (fileType) {
            in documentTypes -> SourceType.Document
            in presentationTypes -> SourceType.Presentation
            else -> null
        }
    }

    /**
     * With the default null preview type, only the parsed file type decides the result.
     */
    fun kindOfRaw(rawFileType: String, previewType: PreviewType? = null): SourceType? =
        kindOf(ResourceFileType.parse(rawFileType), previewType)

    fun isSupported(rawFileType: String, previewType: PreviewType? = null): Boolean =
        kindOfRaw(rawFileType, previewType) != null

    fun isSupportedSource(previewType: PreviewType?): Boolean =
        previewType != PreviewType.SKILL && previewType != PreviewType.UNKNOWN

    private val documentTypes = setOf(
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

    private val presentationTypes = setOf(
        ResourceFileType.PPT,
        ResourceFileType.PPTX,
        ResourceFileType.GEN_PPT,
        ResourceFileType.GOOGLE_SLIDER,
        ResourceFileType.SLIDER,
    )
}
