/*
 * Immutable state for the PPT artifact screen, combining loading and tab status, render readiness,
 * bottom-bar actions and the PPT source, preview and render token that are currently shown.
 */
package app.artifact.ppt

import com.cybetor.core.models.artifact.ArtifactTab
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactSkeOfficeHtmlPreview
import artifact.preview.ArtifactVisibilityState

/**
 * Every field has a default, so ArtifactPptUiState() means Loading on the Preview tab with no
 * source, revision 0 and an empty render signature; as a data class, a change is made through
 * copy.
 */
data class ArtifactPptUiState(
    val title: String = "",
    val loadMode: ArtifactLoadMode = ArtifactLoadMode.FinalArtifact,
    val contentState: ContentState = ContentState.Loading,
    val selectedTab: ArtifactTab = ArtifactTab.Preview,
    val showTabs: Boolean = false,
    val finalArtifactResolved: Boolean = false,
    val previewRenderReady: Boolean = false,
    val placeholderPageCount: Int = 0,
    val generatingLoading: ArtifactVisibilityState = ArtifactVisibilityState.Hidden,
    val bottomActionState: ArtifactFamilyBottomActionState = ArtifactFamilyBottomActionState.EMPTY,
    val source: ArtifactPptSource? = null,
    val officeHtmlPreview: ArtifactSkeOfficeHtmlPreview? = null,
    val sourceEnvelope: ArtifactFamilySourceEnvelope? = null,
    val token: ArtifactFamilyRenderToken? = null,
    val contentRevision: Long = 0L,
    val contentRenderSignature: String = ""
)
