package app.message

import analytics3.AnalyticsFacade
import analytics3.EventType

object NotificationTracking {
    fun trackAllReadClick() = AnalyticsFacade.track(
        eventCode = "notifications_page_all_read_click",
        eventType = EventType.CLICK,
        pageCode = "notifications_page",
        modalCode = "all_read",
    )

    fun trackListShow() = AnalyticsFacade.track(
        eventCode = "notifications_modal_list_show",
        eventType = EventType.SHOW,
        pageCode = "notifications_modal",
        modalCode = "list",
    )

    fun trackNewPushClick(projectId: String) = AnalyticsFacade.track(
        eventCode = "push_modal_new_push_click",
        eventType = EventType.CLICK,
        pageCode = "push_modal",
        modalCode = "new_push",
        param = mapOf("project_id" to projectId),
    )
}
