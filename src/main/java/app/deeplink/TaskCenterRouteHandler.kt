/*
 * Handles /task_center links by logging an entrance click event and then navigating to the task
 * center.
 */
package app.deeplink

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class TaskCenterRouteHandler() : Route {
    override val path: String
        get() = "/task_center"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // The event's "from" value is the request source's name in lowercase.
        val fromLabel = request.source.name.lowercase()
        AnalyticsFacade.trackEvent(
            infoOrigin = "task_center",
            infoEntity = "entrance",
            type = EventType.CLICK,
            eventName = "task_center_entrance_click",
            spec = mapOf(
                "from" to fromLabel,
            ),
        )
        TheRouter.build("/task_center")
            .navigation(request.context)
        // Always reports handled, whatever the navigation does.
        return true
    }
}
