/*
 * Checks that ArtifactFamilyTracker.trackToolbarClick goes through AnalyticsFacade to its
 * registered sinks as one "artifact_more_menu_item_click" event. The event's "event_info"
 * parameter is a JSON string. The local Sink records each event it receives, so the test can read
 * back the exact key set and several values.
 */
package familycore

import analytics3.AnalyticsConfig
import analytics3.AnalyticsEvent
import analytics3.AnalyticsFacade
import analytics3.AnalyticsSink
import analytics3.DestinationType
import analytics3.Flavor
import artifact.family.ArtifactFamily
import artifact.preview.ArtifactContentState
import com.cybetor.core.models.artifact.ArtifactTab
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class ArtifactFamilyTrackerTest {
    /**
     * start and destinationType do nothing of note; only send matters, and it appends each event
     * to sent.
     */
    private class Sink : AnalyticsSink {
        val sent = mutableListOf<AnalyticsEvent>()
        override fun start(config: AnalyticsConfig) {}
        override fun destinationType() = DestinationType.DEFAULT
        override fun send(event: AnalyticsEvent) { sent += event }
    }

    @Test
    fun aToolbarClickIsSentAsTheMoreMenuItemEventWithThePageIdsAndState() {
        val sink = Sink()
        AnalyticsFacade.start(AnalyticsConfig(Flavor.OVERSEAS, "pkg", "1.0", "gp"), listOf(sink))
        val page = ArtifactFamilyDownloadContext(ArtifactFamily.Website, ArtifactContentState.Ready, ArtifactTab.Preview, true, false, false, "")
        val context = ArtifactFamilyTrackingContext(
            "project_products", " p1 ", " ", null, "r1", null, "a1", "f1", null, null, 0, "html", "artifact_exec:1", page,
        )

        ArtifactFamilyTracker.trackToolbarClick(context, "download")

        val event = sink.sent.single()
        assertEquals("artifact_more_menu_item_click", event.name)
        val info = Json.parseToJsonElement(event.params["event_info"] as String).jsonObject
        // The key set must match exactly, so one extra key or one missing key fails the test.
        assertEquals(
            setOf(
                "is_from", "project_id", "request_id", "artifact_id", "file_id", "file_type", "item", "artifact_detail_host",
                "artifact_family", "artifact_content_state", "artifact_selected_tab", "artifact_preview_available",
                "artifact_code_available", "artifact_show_tabs", "origin", "entity", "event",
            ),
            info.keys,
        )
        // JsonElement.toString keeps the quotes, hence the quoted expectations. "p1" shows that
        // the padded " p1 " is trimmed, and "website" is ArtifactFamily.Website in lower case.
        assertEquals(listOf("\"p1\"", "\"download\"", "\"website\"", "\"artifact\""), listOf("project_id", "item", "artifact_family", "origin").map { info[it].toString() })
    }
}
