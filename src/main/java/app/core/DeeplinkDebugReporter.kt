/*
 * Each dispatched debug event is stored in DeeplinkDebugRegistry and also sent to analytics as a
 * status event, with its fields flattened into a parameter map.
 */
package app.core

import analytics3.AnalyticsFacade
import analytics3.EventType

object DeeplinkDebugReporter : DeeplinkDebugListener {
    override fun dispatch(event: DeeplinkDebugEvent) {
        DeeplinkDebugRegistry.record(event)
        AnalyticsFacade.track(
            eventName = event.eventName,
            type = EventType.STATUS,
            infoOrigin = "deeplink",
            infoEntity = event.eventName.removePrefix("deeplink_"),
            spec = buildEventParams(event)
        )
    }

    fun buildEventParams(event: DeeplinkDebugEvent): Map<String, Any?> {
        return buildMap {
            put("source", event.source.name.lowercase())
            put("scheme", event.scheme)
            put("path", event.path)
            put("query_keys", event.queryKeys)
            put("uri", event.sanitizedUri)
            put("is_deferred", event.isDeferred)
            // Null optional fields are left out of the map rather than sent as null.
            event.sanitizedOriginUrl?.let { put("origin_url", it) }
            event.dedupReason?.let { put("dedup_reason", it) }
            event.handlerPath?.let { put("handler_path", it) }
            event.consumed?.let { put("consumed", it) }
        }
    }
}
