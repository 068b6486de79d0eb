/*
 * Carries what a child reports for one render token: content state, preview and code availability,
 * action eligibility, selected tab, reason, revision and render signature.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactTab
import artifact.preview.ArtifactContentState

data class ArtifactFamilyChildFeedback(
    val token: ArtifactFamilyRenderToken,
    val contentState: ArtifactContentState,
    val previewAvailable: Boolean,
    val codeAvailable: Boolean,
    val actionContentEligible: Boolean,
    val selectedTab: ArtifactTab,
    val contentReason: String,
    val contentRevision: Long,
    val contentRenderSignature: String,
)
