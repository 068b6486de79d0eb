/*
 * Turns an artifact's reference metadata, plus optional content text, into a document format by
 * passing detection to ArtifactTypeResolver and translating its result.
 */
package artifact.preview2

import app.artifact6.ArtifactFormatKind
import app.artifact6.ArtifactTypeResolver
import artifact.family.ArtifactFamilySourceEnvelope

object ArtifactFormatResolver {
    fun resolveFormat(
        renderInfo: ArtifactFamilySourceEnvelope,
        contentText: String = "",
    ): ArtifactDocumentFormat? = when (
        ArtifactTypeResolver.resolveType(
            fileType = renderInfo.ref.fileType,
            mimeType = renderInfo.ref.mimeType,
            fileName = renderInfo.ref.fileName.ifBlank { renderInfo.ref.title },
            fileUrl = renderInfo.ref.fileUrl,
            previewUrl = renderInfo.ref.previewUrl,
            contentText = contentText,
        )
    ) {
        // This when is an expression, so it must cover every ArtifactFormatKind; a new kind needs
        // its own branch here, and None yields null because no document format applies.
        ArtifactFormatKind.Markdown -> ArtifactDocumentFormat.Markdown
        ArtifactFormatKind.Html -> ArtifactDocumentFormat.Html
        ArtifactFormatKind.None -> null
    }
}
