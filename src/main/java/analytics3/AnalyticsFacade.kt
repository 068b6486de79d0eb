/*
 * A process-wide singleton that forwards every lifecycle, identifier and track call unchanged to
 * one private AnalyticsTracker, so callers share a single event queue, session timer and sink
 * list. Calls to track made before start are held by that tracker and sent once start has run.
 */
package analytics3

object AnalyticsFacade : EventTracker {

    /**
     * The only tracker instance. All callers of this object share its lock, its pending queue and
     * its session state.
     */
    private val analytics = AnalyticsTracker()

    fun start(config: AnalyticsConfig, sinks: List<AnalyticsSink>) {
        analytics.start(config, sinks)
    }

    fun onAppStarted() {
        analytics.onAppStarted()
    }

    fun onAppResumed() {
        analytics.onAppResumed()
    }

    fun onAppPaused() {
        analytics.onAppPaused()
    }

    fun getIdentifiers(): AnalyticsAttributionSnapshot {
        return analytics.getIdentifiers()
    }

    override fun track(
        eventName: String,
        type: EventType,
        infoOrigin: String,
        infoEntity: String,
        spec: Map<String, Any?>,
        reportToFirebase: Boolean,
        firebaseKey: String?,
        reportToAppsFlyer: Boolean,
        appsFlyerKey: String?,
        payload: String?,
    ) {
        analytics.track(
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
}
