/*
 * Reports show and click events for the image expand panel, the quick edit panel and the mark-edit
 * entry through AnalyticsFacade. Each feature sends a SHOW event when its panel or entry appears
 * and a CLICK event for the user's choice, and both events share the same infoOrigin. Callers'
 * values go unchanged into the spec map. normalizeSource delegates to DetailGuideTracker, so these
 * events and the guide events report the same source names.
 */
package app.multiimage

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object ImageEventTracker {
    internal fun trackExpandPanelShow(entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_expand_panel_show",
            type = EventType.SHOW,
            infoOrigin = "image_expand",
            infoEntity = "panel",
            spec = mapOf("entry_from" to entryFrom)
        )
    }

    /**
     * The confirm event carries the project id and the chosen option instead of entry_from.
     */
    internal fun trackExpandConfirmClick(projectId: String, optionValue: String) {
        AnalyticsFacade.track(
            eventName = "image_expand_confirm_click",
            type = EventType.CLICK,
            infoOrigin = "image_expand",
            infoEntity = "confirm",
            spec = mapOf(
                "project_id" to projectId,
                "option_value" to optionValue
            )
        )
    }

    internal fun trackQuickEditPanelShow(entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_quick_edit_panel_show",
            type = EventType.SHOW,
            infoOrigin = "image_quick_edit",
            infoEntity = "panel",
            spec = mapOf("entry_from" to entryFrom)
        )
    }

    internal fun trackQuickEditActionClick(action: String, entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_quick_edit_action_click",
            type = EventType.CLICK,
            infoOrigin = "image_quick_edit",
            infoEntity = "action",
            spec = mapOf(
                "action" to action,
                "entry_from" to entryFrom
            )
        )
    }

    internal fun trackMarkEditEntryShow(entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_markedit_entry_show",
            type = EventType.SHOW,
            infoOrigin = "image_markedit",
            infoEntity = "entry",
            spec = mapOf("entry_from" to entryFrom)
        )
    }

    internal fun trackMarkEditEntryClick(entryFrom: String) {
        AnalyticsFacade.track(
            eventName = "image_markedit_entry_click",
            type = EventType.CLICK,
            infoOrigin = "image_markedit",
            infoEntity = "entry",
            spec = mapOf("entry_from" to entryFrom)
        )
    }

    /**
     * Callers should normalize the source before passing it as entryFrom, so "knowledge_image" is
     * reported as "knowledgebase".
     */
    internal fun normalizeSource(source: String): String {
        return DetailGuideTracker.mapSourceName(source)
    }
}
