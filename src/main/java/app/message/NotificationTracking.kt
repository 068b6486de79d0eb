/*
 * Sends fixed analytics events through AnalyticsFacade for the notification page, the notification
 * list and push clicks. Each call sends one event, and only trackNewPushClick attaches extra data,
 * the project id under project_id.
 */
package app.message

import analytics3.AnalyticsFacade
import analytics3.EventType

object NotificationTracking {
    fun trackAllReadClick() = AnalyticsFacade.track(
        eventName = "notifications_page_all_read_click",
        type = EventType.CLICK,
        infoOrigin = "notifications_page",
        infoEntity = "all_read",
    )

    fun trackListShow() = AnalyticsFacade.track(
        eventName = "notifications_modal_list_show",
        type = EventType.SHOW,
        infoOrigin = "notifications_modal",
        infoEntity = "list",
    )

    fun trackNewPushClick(projectId: String) = AnalyticsFacade.track(
        eventName = "push_modal_new_push_click",
        type = EventType.CLICK,
        infoOrigin = "push_modal",
        infoEntity = "new_push",
        spec = mapOf("project_id" to projectId),
    )
}
