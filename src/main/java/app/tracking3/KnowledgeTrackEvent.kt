/*
 * Holds one analytics event's fields, with the origin defaulting to knowledge_base; send() passes
 * them unchanged to AnalyticsFacade.track.
 */
package app.tracking3

import analytics3.AnalyticsFacade
import analytics3.EventType

data class KnowledgeTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "knowledge_base",
    val infoEntity: String,
    val spec: Map<String, Any?>
) {
    fun send() {
        AnalyticsFacade.track(eventName, type, infoOrigin, infoEntity, spec)
    }
}
