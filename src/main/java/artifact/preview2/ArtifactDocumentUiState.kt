/*
 * Immutable snapshot of what the artifact document screen shows: its title, format, load mode,
 * content state, selected tab, loading indicator, bottom actions, and the current source, envelope
 * and render token. Every field has a default, so the no-argument instance is the starting state.
 * In that state content is loading, the Preview tab is selected, tabs and the loading indicator
 * are hidden, and no source, envelope or token is set yet.
 */
package artifact.preview2

import app.artifact.ppt.ArtifactLoadMode
import app.artifact.ppt.ContentState

import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactVisibilityState
import com.cybetor.core.models.artifact.ArtifactTab

data class ArtifactDocumentUiState(
    val title: String = "",
    val format: ArtifactDocumentFormat? = null,
    val loadMode: ArtifactLoadMode = ArtifactLoadMode.FinalArtifact,
    val contentState: ContentState = ContentState.Loading,
    val selectedTab: ArtifactTab = ArtifactTab.Preview,
    val showTabs: Boolean = false,
    val finalArtifactResolved: Boolean = false,
    val generatingLoading: ArtifactVisibilityState = ArtifactVisibilityState.Hidden,
    val bottomActionState: ArtifactFamilyBottomActionState = ArtifactFamilyBottomActionState.EMPTY,
    val source: ArtifactDocumentSource? = null,
    val sourceEnvelope: ArtifactFamilySourceEnvelope? = null,
    val token: ArtifactFamilyRenderToken? = null,
    val contentRevision: Long = 0L,
    val contentRenderSignature: String = "",
)
