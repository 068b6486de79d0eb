/*
 * Each method passes AnalyticsFacade.track an event name, an EventType, the fixed string
 * "session_share", a per-event element string and a parameter map. Every map starts from params,
 * and each click event adds one extra key.
 */
package share

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Events of the session share sheet: shown, visibility changed, playback switch toggled, target
 * tapped. Each carries the skill and session it belongs to.
 */
object ShareTracker {
    fun trackView(skillId: String, sessionId: String) {
        AnalyticsFacade.track("session_share_sheet_show", EventType.SHOW, "session_share", "sheet", params(skillId, sessionId))
    }

    fun trackStatusChange(skillId: String, sessionId: String, status: String) {
        AnalyticsFacade.track("session_share_status_click", EventType.CLICK, "session_share", "status", params(skillId, sessionId) + ("status" to status))
    }

    fun trackSwitchToggle(skillId: String, sessionId: String, enabled: Boolean) {
        AnalyticsFacade.track("session_share_switch_click", EventType.CLICK, "session_share", "switch", params(skillId, sessionId) + ("enabled" to enabled))
    }

    fun trackTargetClick(skillId: String, sessionId: String, target: String) {
        AnalyticsFacade.track("session_share_target_click", EventType.CLICK, "session_share", "target", params(skillId, sessionId) + ("target" to target))
    }

    /**
     * These are the base parameters of every event. Callers append their extra pair with Map.plus,
     * which returns a new map, so skillId and sessionId appear in all four events.
     */
    private fun params(skillId: String, sessionId: String): Map<String, Any> =
        mapOf("skillId" to skillId, "sessionId" to sessionId)
}
