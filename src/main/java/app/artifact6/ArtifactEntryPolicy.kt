/*
 * Classifies entry restrictions and decides whether an open request is blocked. A request is
 * blocked when its download or quote policy is Disabled and the reason counts as read-only: one of
 * the three preview-only reasons, or the legacy product-detail reason.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy

object ArtifactEntryPolicy {
    fun isReadOnlyRestriction(reason: ArtifactEntryRestrictionReason): Boolean {
        return isPreviewOnly(reason) ||
            reason == ArtifactEntryRestrictionReason.LegacyProjectProductDetailReadOnly
    }

    /**
     * Either channel alone is enough to block.
     */
    fun isOpenBlocked(request: ArtifactOpenRequest): Boolean {
        return isDownloadBlocked(request.restrictions.download) ||
            isQuoteBlocked(request.restrictions.quote)
    }

    fun isQuoteBlocked(policy: ArtifactQuoteEntryPolicy): Boolean {
        // A policy that is not Disabled never blocks, whatever reason other code might attach to
        // it.
        val disabled = policy as? ArtifactQuoteEntryPolicy.Disabled ?: return false
        return isReadOnlyRestriction(disabled.reason)
    }

    fun isDownloadBlocked(policy: ArtifactDownloadEntryPolicy): Boolean {
        val disabled = policy as? ArtifactDownloadEntryPolicy.Disabled ?: return false
        return isReadOnlyRestriction(disabled.reason)
    }

    fun isPreviewOnly(reason: ArtifactEntryRestrictionReason): Boolean {
        return reason == ArtifactEntryRestrictionReason.UserInputReferencePreviewOnly ||
            reason == ArtifactEntryRestrictionReason.ComposerReferencePreviewOnly ||
            reason == ArtifactEntryRestrictionReason.HomeInputReferencePreviewOnly
    }
}
