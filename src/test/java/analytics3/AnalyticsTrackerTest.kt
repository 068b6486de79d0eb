/*
 * Tests AnalyticsTracker by starting it with in-memory sinks that record every event, then
 * checking the names and params that reached each sink. The shared config pins the clock at 1000
 * ms, gives rid "42" and environment "Production", and has a device id provider that throws, so
 * each test shows how provider output is turned into params. Events tracked before start still
 * reach the sinks once start runs. After start, send-time consent and the app's resume and pause
 * calls decide what goes out.
 */
package analytics3

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsTrackerTest {
    /**
     * Records what it is sent and reports a fixed destination type; the first test shows the
     * tracker routing events by that type.
     */
    private class Sink(private val type: DestinationType) : AnalyticsSink {
        val sent = mutableListOf<AnalyticsEvent>()
        override fun start(config: AnalyticsConfig) {}
        override fun destinationType() = type
        override fun send(event: AnalyticsEvent) { sent += event }
    }

    /**
     * Parsing both sides into JsonElement makes the assertions compare JSON structure rather than
     * key order or spacing.
     */
    private fun json(text: Any?) = Json.parseToJsonElement(text as String)

    /**
     * The throwing deviceIdProvider is deliberate: the first test expects device_id to come out as
     * "" rather than the failure escaping.
     */
    private val config = AnalyticsConfig(
        Flavor.OVERSEAS, "pkg", "1.0", "gp",
        ridStringProvider = { "42" },
        environmentProvider = { "Production" },
        deviceIdProvider = { error("broken provider") },
        clockMillis = { 1_000L },
    )

    @Test
    fun eventsTrackedBeforeStartAreSentInOrderToTheSinksTheyAskFor() {
        val tracker = AnalyticsTracker()
        // The spec checks several rules at once: the quote in "v\"q" must be escaped in
        // event_info, the null-valued "skip" is left out, and "event" to "mine" is overwritten by
        // the value the tracker derives.
        tracker.trackEvent("home_banner_click", spec = mapOf("k" to "v\"q", "n" to 2, "skip" to null, "event" to "mine"))
        // This event asks for Firebase under the key fb_buy and for AppsFlyer, which receives the
        // plain name "buy" with empty params.
        tracker.trackEvent("buy", EventType.RESULT, reportToFirebase = true, firebaseKey = "fb_buy", reportToAppsFlyer = true)
        val all = Sink(DestinationType.DEFAULT)
        val firebase = Sink(DestinationType.FIREBASE)
        val appsFlyer = Sink(DestinationType.APPSFLYER)
        tracker.start(config, listOf(all, firebase, appsFlyer))
        // The DEFAULT sink receives both events, in the order they were tracked before start.
        assertEquals(listOf("home_banner_click", "buy"), all.sent.map { it.name })
        assertEquals(listOf("fb_buy"), firebase.sent.map { it.name })
        assertEquals(listOf(AnalyticsEvent("buy", emptyMap())), appsFlyer.sent)
        val params = all.sent[0].params
        // The name "home_banner_click" is split at its underscores into origin "home", entity
        // "banner" and event "click", placed after the spec keys.
        assertEquals(json("""{"k":"v\"q","n":2,"origin":"home","entity":"banner","event":"click"}"""), json(params["event_info"]))
        // rid "42" arrives as the number 42, "Production" is shortened to "prod", the throwing
        // device provider yields "" and time is the clock's 1000.
        assertEquals(listOf(42, "prod", "", 1_000L), listOf(params["rid"], params["environment"], params["device_id"], params["time"]))
        // For the one-word name "buy" with EventType.RESULT, event_info holds only event "result",
        // with no origin or entity keys.
        assertEquals(json("""{"event":"result"}"""), json(all.sent[1].params["event_info"]))
    }

    @Test
    fun pauseReportsWholeSecondsSinceResumeAndConsentIsCheckedAtSend() {
        var now = 10_000L
        var agreed = true
        val sink = Sink(DestinationType.DEFAULT)
        val tracker = AnalyticsTracker()
        // Clock and consent are lambdas over local vars, so the test can move time and withdraw
        // consent after start.
        tracker.start(config.copy(clockMillis = { now }, privacyAgreedProvider = { agreed }), listOf(sink))
        tracker.onAppResumed()
        now = 12_500L
        // Duration is counted in whole seconds: (12500 - 10000) / 1000 = 2.5, reported as 2.
        tracker.onAppPaused()
        // A second pause with no resume in between reports duration 0.
        tracker.onAppPaused()
        agreed = false
        // Consent is read when an event is sent, not at start, so "dropped" never reaches the
        // sink.
        tracker.trackEvent("dropped")
        assertEquals(listOf("resumed_app", "paused_app", "paused_app"), sink.sent.map { it.name })
        assertEquals(
            listOf(json("""{"duration":2,"event":"state"}"""), json("""{"duration":0,"event":"state"}""")),
            sink.sent.drop(1).map { json(it.params["event_info"]) },
        )
    }

    @Test
    fun cnFlavorMergesItsExtrasAndHidesAttributionIds() {
        val sink = Sink(DestinationType.DEFAULT)
        val tracker = AnalyticsTracker()
        // The CN extras are merged into the params. app_version true overrides "1.0" and arrives
        // as 1, and solar_unique_id becomes distinct_id.
        val cn = config.copy(
            flavor = Flavor.CN,
            appsFlyerUidProvider = { "af" },
            cnExtraProvider = { mapOf("solar_unique_id" to "s1", "app_version" to true) },
        )
        tracker.start(cn, listOf(sink))
        tracker.trackEvent("x")
        val params = sink.sent.single().params
        assertEquals(listOf(1, "s1", ""), listOf(params["app_version"], params["distinct_id"], params["appsflyer_uid"]))
        // Even with an AppsFlyer uid provider set, CN gives a blank appsflyer_uid and
        // getIdentifiers returns an empty snapshot.
        assertEquals(AnalyticsAttributionSnapshot(), tracker.getIdentifiers())
    }
}
