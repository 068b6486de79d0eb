/*
 * Holds every argument of an analytics event. Building it sends nothing, and send passes the
 * fields unchanged to AnalyticsFacade.track.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

internal data class ProjectDetailVoiceTrackEvent(
  val eventName: String,
  val type: EventType,
  val infoOrigin: String,
  val infoEntity: String,
  val spec: Map<String, Any>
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
