/*
 * Sends the dashboard takeover analytics events, each with origin "dashboard": a show, a click,
 * and a save click tagged "takeover_save".
 */
package app.takeover

import analytics3.AnalyticsFacade
import analytics3.EventType

object DashboardTakeoverTracker {
    fun trackTakeoverShow() {
        AnalyticsFacade.track(
            eventName = "dashboard_takeover_show",
            type = EventType.SHOW,
            infoOrigin = "dashboard",
            infoEntity = "takeover"
        )
    }

    fun trackTakeoverClick() {
        AnalyticsFacade.track(
            eventName = "dashboard_takeover_click",
            type = EventType.CLICK,
            infoOrigin = "dashboard",
            infoEntity = "takeover"
        )
    }

    /**
     * Only this event forwards the caller's spec map, while show and click send fixed fields
     * alone.
     */
    fun trackTakeoverSave(spec: MutableMap<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "dashboard_takeover_save_click",
            type = EventType.CLICK,
            infoOrigin = "dashboard",
            infoEntity = "takeover_save",
            spec = spec
        )
    }
}
