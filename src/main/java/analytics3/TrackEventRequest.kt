package analytics3

/**
 * One analytics track request.
 *
 * SLS is always a destination. The destination booleans here only decide
 * whether an event is also forwarded to Firebase and AppsFlyer.
 */
data class TrackEventRequest(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String,
    val infoEntity: String,
    val spec: Map<String, Any?>,
    val reportToFirebase: Boolean,
    val firebaseKey: String?,
    val reportToAppsFlyer: Boolean,
    val appsFlyerKey: String?,
    val payload: String?,
)
