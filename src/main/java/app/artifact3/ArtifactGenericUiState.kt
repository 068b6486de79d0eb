/*
 * Holds one immutable snapshot of what a generic artifact screen shows: the resolved source, at
 * most one resource or office HTML preview with its key, display flags, support state and bottom
 * actions. Being a data class with only vals, it changes only through copy.
 */
package app.artifact3

import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactSkeOfficeHtmlPreview
import com.cybetor.core.models.artifact.ArtifactPreviewSpec

/**
 * The defaults describe the state before anything is resolved: content Loading, skeleton shown,
 * support Unresolved, and no source, token or preview.
 */
data class ArtifactGenericUiState(
    val sourceEnvelope: ArtifactFamilySourceEnvelope? = null,
    val token: ArtifactFamilyRenderToken? = null,
    val title: String = "",
    val contentState: ArtifactContentState = ArtifactContentState.Loading,
    val preview: ArtifactPreviewSpec.Resource? = null,
    val officeHtmlPreview: ArtifactSkeOfficeHtmlPreview? = null,
    val previewKey: String = "",
    val showPreviewSkeleton: Boolean = true,
    val showMediaLoading: Boolean = false,
    val showUnsupported: Boolean = false,
    val supportState: PreviewSupport = PreviewSupport.Unresolved,
    val bottomActionState: ArtifactFamilyBottomActionState = ArtifactFamilyBottomActionState.EMPTY,
    val contentRevision: Long = 0L,
    val contentRenderSignature: String = ""
)
