/*
 * Sends analytics events for the image detail guide panel and its action clicks through
 * AnalyticsFacade, and maps internal image source identifiers to the source names those events
 * report.
 */
package app.multiimage

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object DetailGuideTracker {
    internal fun trackDetailGuidePanelShow(step: String, entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_detail_guide_panel_show",
            type = EventType.SHOW,
            infoOrigin = "image_detail_guide",
            infoEntity = "panel",
            spec = mapOf(
                "step" to step,
                "entry_from" to entryFrom
            )
        )
    }

    internal fun trackDetailGuideActionClick(action: String, step: String, entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_detail_guide_action_click",
            type = EventType.CLICK,
            infoOrigin = "image_detail_guide",
            infoEntity = "action",
            spec = mapOf(
                "action" to action,
                "step" to step,
                "entry_from" to entryFrom
            )
        )
    }

    /**
     * Input is trimmed before matching, so " chat_artifact " maps to "artifacts". Unknown sources
     * pass through trimmed, and a blank source becomes "unknown".
     */
    internal fun mapSourceName(source: String): String {
        return when (source.trim()) {
            "sent_message_attachment" -> "reference"
            "knowledge_image" -> "knowledgebase"
            "composer_upload" -> "input_box"
            "chat_artifact" -> "artifacts"
            else -> source.trim().ifBlank { "unknown" }
        }
    }
}
