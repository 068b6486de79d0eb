/*
 * Decides whether the web guide should appear by applying rejection checks in order. The guide
 * shows only when none of them apply.
 */
package artifact.preview

import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactContentPhase

object WebGuideVisibility {

    fun shouldShowWebGuide(
        family: ArtifactFamily,
        facts: ArtifactFamilyActionFacts,
        hasLatestProject: Boolean,
        finalizedOnly: Boolean,
        dismissed: Boolean,
        closedAt: Long,
        now: Long,
        cacheDuration: Long
    ): Boolean {
        if (dismissed) {
            return false
        }
        if (ArtifactPolicies.hasPreviewOnlyReason(facts)) {
            return false
        }
        if (finalizedOnly) {
            return false
        }
        if (facts.phase != ArtifactContentPhase.Finalized) {
            return false
        }
        // At least one server id is required, so a project id from the context alone does not pass
        // this check.
        if (facts.server.projectId.isBlank() && facts.server.contentId.isBlank()) {
            return false
        }
        val latestProjectId = ArtifactProjectIds.resolveProjectId(facts.context?.project)
        if (latestProjectId.isNullOrBlank() && facts.server.projectId.isBlank()) {
            return false
        }
        // A closedAt of 0 means never closed. Example: closedAt 1000, now 5000 and cacheDuration
        // 7200000 give 4000 < 7200000, so the guide stays hidden.
        if (closedAt > 0L && now - closedAt < cacheDuration) {
            return false
        }
        return true
    }
}
