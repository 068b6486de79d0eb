/*
 * Carries one analytics event's name, type, origin, entity and spec map; send passes them
 * unchanged to AnalyticsFacade.track as named arguments.
 */
package app.home.input

import analytics3.AnalyticsFacade
import analytics3.EventType

data class HomeInputVoiceTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String,
    val infoEntity: String,
    val spec: Map<String, Any?>
) {
    fun send() {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec
        )
    }
}
