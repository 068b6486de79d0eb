/*
 * Forwards artifact share sheet events to AnalyticsFacade.track, each under the string
 * "artifact_share" with its own event name and element. Every event's parameters come from one
 * ShareTrackingContext, flattened by params.
 */
package sharetracking

import analytics3.AnalyticsFacade
import analytics3.EventType

/** Events of the artifact share sheet: opened, shared to a target, visibility changed. */
object ShareTracker {
    /**
     * The four strings here are copied unchanged into every event's parameter map.
     */
    data class ShareTrackingContext(
        val projectId: String,
        val officeId: String,
        val objectId: String,
        val profile: String,
    )

    fun trackOpen(context: ShareTrackingContext) {
        AnalyticsFacade.track("artifact_share_sheet_show", EventType.SHOW, "artifact_share", "sheet", params(context))
    }

    fun trackShare(context: ShareTrackingContext, target: String) {
        AnalyticsFacade.track("artifact_share_target_click", EventType.CLICK, "artifact_share", "target", params(context) + ("target" to target))
    }

    fun trackVisibility(context: ShareTrackingContext, visibility: String) {
        AnalyticsFacade.track("artifact_share_visibility_click", EventType.CLICK, "artifact_share", "visibility", params(context) + ("visibility" to visibility))
    }

    /**
     * This is the shared base map. trackShare and trackVisibility each add one key to it through
     * Map.plus.
     */
    private fun params(context: ShareTrackingContext): Map<String, Any> = mapOf(
        "projectId" to context.projectId,
        "officeId" to context.officeId,
        "objectId" to context.objectId,
        "profile" to context.profile,
    )
}
