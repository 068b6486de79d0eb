/*
 * Wraps one analytics event's fields in a value so it can be built once and sent later; send
 * passes every field unchanged to AnalyticsFacade.track, with both extra reporting flags off by
 * default.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

data class ProjectDetailChatTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String,
    val infoEntity: String,
    val spec: Map<String, Any?> = emptyMap(),
    val reportToFirebase: Boolean = false,
    val reportToAppsFlyer: Boolean = false,
) {
    fun send() {
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec,
            reportToFirebase = reportToFirebase,
            reportToAppsFlyer = reportToAppsFlyer,
        )
    }
}
