package app.projectdetail.feed

import app.artifact9.DocumentKindResolver
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType
import app.artifact2.SourceType

/**
 * Resource preview model factory
 * Resolve file type mapping to front-end source type
 */
object ResourcePreviewBuilder {
    fun createResourcePreview(fileType: ResourceFileType, previewType: PreviewType?): SourceType? {
        // A null previewType is passed through unchanged, and DocumentKindResolver decides its
        // effect.
        return DocumentKindResolver.resolveKind(
            fileType,
            previewType,
        )
    }
}
