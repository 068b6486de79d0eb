/*
 * Defines the one method an event sink must implement, track, plus trackEvent, a default method
 * with the same parameters and defaults that passes every argument unchanged by name to track.
 */
package analytics3

interface EventTracker {
    /**
     * Implementers override only track, and callers get the same result through either name.
     */
    fun trackEvent(
        eventName: String,
        type: EventType = EventType.NA,
        infoOrigin: String = "",
        infoEntity: String = "",
        spec: Map<String, Any?> = emptyMap(),
        reportToFirebase: Boolean = false,
        firebaseKey: String? = null,
        reportToAppsFlyer: Boolean = false,
        appsFlyerKey: String? = null,
        payload: String? = null,
    ) {
        track(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec,
            reportToFirebase = reportToFirebase,
            firebaseKey = firebaseKey,
            reportToAppsFlyer = reportToAppsFlyer,
            appsFlyerKey = appsFlyerKey,
            payload = payload,
        )
    }

    /**
     * Both reporting flags default to false, the Firebase and AppsFlyer keys and the payload
     * default to null, and spec values may be null.
     */
    fun track(
        eventName: String,
        type: EventType = EventType.NA,
        infoOrigin: String = "",
        infoEntity: String = "",
        spec: Map<String, Any?> = emptyMap(),
        reportToFirebase: Boolean = false,
        firebaseKey: String? = null,
        reportToAppsFlyer: Boolean = false,
        appsFlyerKey: String? = null,
        payload: String? = null,
    )
}
