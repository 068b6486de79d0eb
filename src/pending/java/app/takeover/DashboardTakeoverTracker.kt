package app.takeover

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Logs takeover analytics on the dashboard page. Only the save event uses its own module,
 * "takeover_save".
 */
object DashboardTakeoverTracker {
    fun trackTakeoverShow() {
        AnalyticsFacade.track(
            eventId = "dashboard_takeover_show",
            eventType = EventType.SHOW,
            page = "dashboard",
            module = "takeover"
        )
    }

    fun trackTakeoverClick() {
        AnalyticsFacade.track(
            eventId = "dashboard_takeover_click",
            eventType = EventType.CLICK,
            page = "dashboard",
            module = "takeover"
        )
    }

    /**
     * The spec map is passed through unchanged as the event props.
     */
    fun trackTakeoverSave(spec: MutableMap<String, Any?>) {
        AnalyticsFacade.track(
            eventId = "dashboard_takeover_save_click",
            eventType = EventType.CLICK,
            page = "dashboard",
            module = "takeover_save",
            props = spec
        )
    }
}
