/*
 * Bundles the facts, family and UI flags that ArtifactActionStateResolver reads to decide which
 * artifact menu actions show or are enabled; supportsCreateWithFile is passed through to the share
 * decision.
 */
package artifact.preview

import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyActionFacts

data class ArtifactFamilyActionContext(
    val facts: ArtifactFamilyActionFacts,
    val family: ArtifactFamily,
    val contentState: ArtifactContentState,
    val previewAvailable: Boolean,
    val actionContentEligible: Boolean,
    val codeAvailable: Boolean,
    val websitePublishShareUrl: String,
    val isDownloading: Boolean,
    val showDownloadedFilesEntry: Boolean,
    val favoriteVisible: Boolean,
    val isFavorite: Boolean,
    val savingToKnowledge: Boolean,
    val softInterceptActive: Boolean,
    val supportsCreateWithFile: (String) -> Boolean
)
