/*
 * Holds one immutable snapshot of a website-family artifact screen, grouping content, preview,
 * action, download, guide, publish and badge data in a single data class. Being a data class, a
 * changed snapshot comes from copy with the updated fields, and two snapshots are equal only when
 * every field matches.
 */
package app.artifact4

import app.artifact2.ArtifactFamilyWebsitePublishInput
import app.artifact6.ArtifactWebsiteBadgeDisplay
import app.artifact6.ArtifactWebsitePublishDisplay
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFamilyActionState
import artifact.preview.ArtifactFamilyWebGuideState

/**
 * Every field has a default, so the no-argument snapshot is the starting state: content Loading,
 * null envelope, token and publish input, empty strings, false preview and download flags, and
 * revision 0.
 */
data class ArtifactWebsiteFamilyUiState(
    val title: String = "",
    val contentState: ArtifactContentState = ArtifactContentState.Loading,
    val sourceEnvelope: ArtifactFamilySourceEnvelope? = null,
    val token: ArtifactFamilyRenderToken? = null,
    val publishInput: ArtifactFamilyWebsitePublishInput? = null,
    val contentFileUrl: String = "",
    val previewLoadUrl: String = "",
    val previewKey: String = "",
    val showPreviewSkeleton: Boolean = false,
    val showUnsupported: Boolean = false,
    val actionState: ArtifactFamilyActionState = ArtifactFamilyActionState.DEFAULT,
    val isDownloading: Boolean = false,
    val webGuide: ArtifactFamilyWebGuideState = ArtifactFamilyWebGuideState(),
    val publish: ArtifactWebsitePublishDisplay = ArtifactWebsitePublishDisplay(),
    val badge: ArtifactWebsiteBadgeDisplay = ArtifactWebsiteBadgeDisplay(),
    val badgeMembership: String = "",
    val contentRevision: Long = 0L,
    val contentRenderSignature: String = "",
)
