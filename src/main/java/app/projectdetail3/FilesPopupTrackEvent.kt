/*
 * Holds one analytics event's fields and forwards them unchanged to AnalyticsFacade.track on each
 * send call; the origin defaults to "project".
 */
package app.projectdetail3

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * 日志模型
 */
data class ProjectDetailFilesPopupTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "project",
    val infoEntity: String,
    val spec: Map<String, String>,
) {
    fun send() {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec,
        )
    }
}
