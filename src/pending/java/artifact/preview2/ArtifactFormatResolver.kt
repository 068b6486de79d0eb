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
            fileName = renderInfo.ref.fileName(),
            mimeType = renderInfo.ref.mimeType(),
            ext = renderInfo.ref.extension(),
            rawType = renderInfo.ref.typeHint(),
            title = renderInfo.ref.title(),
            content = contentText,
        )
    ) {
        ArtifactFormatKind.Markdown -> ArtifactDocumentFormat.Markdown
        ArtifactFormatKind.Html -> ArtifactDocumentFormat.Html
        // Null means neither Markdown nor HTML was resolved, so callers get no document format.
        ArtifactFormatKind.None -> null
    }
}
