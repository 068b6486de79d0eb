/*
 * Starts the shared AnalyticsFacade with one recording DEFAULT sink and a config that sets only
 * flavor, package, version and channel. It then checks that the two mine-page entry clicks send
 * events with their fixed names, in call order.
 */
package app.analytics3

import analytics3.AnalyticsConfig
import analytics3.AnalyticsEvent
import analytics3.AnalyticsFacade
import analytics3.AnalyticsSink
import analytics3.DestinationType
import analytics3.Flavor
import org.junit.Assert.assertEquals
import org.junit.Test

class MinePageAnalyticsTest {
    private class Sink : AnalyticsSink {
        val sent = mutableListOf<AnalyticsEvent>()
        override fun start(config: AnalyticsConfig) {}
        override fun destinationType() = DestinationType.DEFAULT
        override fun send(event: AnalyticsEvent) { sent += event }
    }

    @Test
    fun entryClicksAreSentAsClickEvents() {
        val sink = Sink()
        // The facade is given only this sink, so every event it delivers lands in sent.
        AnalyticsFacade.start(AnalyticsConfig(Flavor.OVERSEAS, "pkg", "1.0", "gp"), listOf(sink))

        MinePageAnalytics.INSTANCE.trackMemoryEntryClick()
        MinePageAnalytics.INSTANCE.trackAvatarEditEntryClick()

        assertEquals(
            listOf("app_profile_memory_entry_click", "mine_page_accountpage_avatareditentry_click"),
            sink.sent.map { it.name },
        )
    }
}
