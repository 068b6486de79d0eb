/*
 * Helpers over ArtifactFamilyActionFacts: one detects restrictions that limit an artifact to
 * preview, the other picks which version id to act on from the detail target.
 */
package artifact.preview

import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy

private val PREVIEW_ONLY_REASONS = setOf(
    ArtifactEntryRestrictionReason.UserInputReferencePreviewOnly,
    ArtifactEntryRestrictionReason.ComposerReferencePreviewOnly,
    ArtifactEntryRestrictionReason.HomeInputReferencePreviewOnly,
    ArtifactEntryRestrictionReason.SharedFeedPreviewOnly
)

fun ArtifactFamilyActionFacts.hasPreviewOnlyReason(): Boolean {
    // No context or no restrictions means nothing is preview-only.
    val restrictions = context?.restrictions ?: return false
    // Only Disabled download and quote policies carry a reason; enabled policies add nothing to
    // the list.
    val reasons = listOfNotNull(
        (restrictions.download as? ArtifactDownloadEntryPolicy.Disabled)?.reason,
        (restrictions.quote as? ArtifactQuoteEntryPolicy.Disabled)?.reason
    )
    return reasons.any { it in PREVIEW_ONLY_REASONS }
}

fun ArtifactFamilyActionFacts.resolveVersionId(): String =
    when (val target = target) {
        is ArtifactDetailTarget.Version -> target.versionId.trim()
        is ArtifactDetailTarget.Current -> ""
        // With no target, fall back to the server version id; a Current target yields an empty id.
        null -> server.versionId.trim()
    }
