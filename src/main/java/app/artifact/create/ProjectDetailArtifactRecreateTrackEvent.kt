/*
 * Holds the fields of one analytics event and passes them unchanged to AnalyticsFacade.track when
 * send is called; infoOrigin defaults to "artifact_recreate".
 */
package app.artifact.create

import analytics3.EventType

data class ProjectDetailArtifactRecreateTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "artifact_recreate",
    val infoEntity: String,
    val spec: Map<String, Any?>
) {

    fun send() {
        analytics3.AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec
        )
    }

}
