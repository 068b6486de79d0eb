/*
 * Bundles one analytics event's name, type, origin, entity and spec so it can be built first and
 * sent to AnalyticsFacade later with track().
 */
package app.scheduled.track

import analytics3.AnalyticsFacade
import analytics3.EventType

data class ScheduledTaskTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String,
    val infoEntity: String,
    val spec: Map<String, Any?>
) {
    fun track() {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec,
        )
    }
}
