/*
 * Outcomes the resolver returns for a source, each carrying the source envelope. The view model
 * switches on them exhaustively to show loading, a resource preview, an office HTML preview or the
 * unsupported view.
 */
package app.artifact3

import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactSkeOfficeHtmlPreview
import com.cybetor.core.models.artifact.ArtifactPreviewSpec

sealed interface PreviewResult {
    data class Pending(
        val source: ArtifactFamilySourceEnvelope,
        val reason: String,
    ) : PreviewResult

    data class Supported(
        val source: ArtifactFamilySourceEnvelope,
        val spec: ArtifactPreviewSpec.Resource,
        val previewKey: String,
    ) : PreviewResult

    data class OfficeHtml(
        val source: ArtifactFamilySourceEnvelope,
        val preview: ArtifactSkeOfficeHtmlPreview,
    ) : PreviewResult

    data class Unsupported(
        val source: ArtifactFamilySourceEnvelope,
        val reason: String,
    ) : PreviewResult
}
