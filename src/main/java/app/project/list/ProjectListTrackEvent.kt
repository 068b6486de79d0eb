/*
 * Holds one analytics event and sends it through AnalyticsFacade. track() sends this event first,
 * then calls track() on each extra event in list order, so nested extras are sent depth-first.
 */
package app.project.list

import analytics3.AnalyticsFacade
import analytics3.EventType

data class ProjectListTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "project",
    val infoEntity: String,
    val spec: Map<String, Any>,
    val extraEvents: List<ProjectListTrackEvent> = emptyList(),
) {
    fun track() {
        AnalyticsFacade.track(eventName, type, infoOrigin, infoEntity, spec)
        extraEvents.forEach { it.track() }
    }
}
