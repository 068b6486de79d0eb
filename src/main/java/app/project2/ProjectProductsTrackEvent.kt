package app.project2

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * 项目成品埋点事件。
 *
 * Args:
 *   eventName: 事件名称。
 *   type: 事件类型。
 *   infoOrigin: 来源页面标识。
 *   infoEntity: 实体标识。
 *   spec: 事件附加参数。
 *   extraEvents: 同步额外事件列表。
 */
internal data class ProjectProductsTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "project",
    val infoEntity: String,
    val spec: Map<String, @JvmSuppressWildcards Any?>,
    val extraEvents: List<ProjectProductsTrackEvent> = emptyList(),
) {
    /**
     * 执行埋点上报。
     *
     * Returns:
     *   Unit: 埋点上报后的业务结果。
     */
    fun track() {
        // The main event is sent before its extras, and extras recurse, so nested extraEvents are
        // tracked depth-first in list order.
        AnalyticsFacade.track(eventName, type, infoOrigin, infoEntity, spec)
        extraEvents.forEach { extraEvent ->
            extraEvent.track()
        }
    }
}
