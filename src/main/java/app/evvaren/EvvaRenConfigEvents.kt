package app.evvaren

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Events of the EvvaRen config screen. The source is where the screen was opened from (the
 * intent's "from" extra), "unknown" when none was given.
 */
object EvvaRenConfigEvents {
    private const val PAGE = "evvaren_config"

    fun resolveSource(from: String?): String = from?.trim().takeUnless { it.isNullOrEmpty() } ?: "unknown"

    fun trackPageShow(source: String) {
        AnalyticsFacade.track("evvaren_config_page_show", EventType.SHOW, PAGE, "page", mapOf("from" to source))
    }

    fun trackCancelClick() {
        AnalyticsFacade.track("evvaren_config_cancel_click", EventType.CLICK, PAGE, "cancel")
    }

    fun trackSaveClick(source: String) {
        AnalyticsFacade.track("evvaren_config_save_click", EventType.CLICK, PAGE, "save", mapOf("from" to source))
    }

    fun trackEditClick(source: String) {
        AnalyticsFacade.track("evvaren_config_edit_click", EventType.CLICK, PAGE, "edit", mapOf("from" to source))
    }
}
