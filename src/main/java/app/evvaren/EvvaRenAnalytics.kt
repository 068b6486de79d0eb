/*
 * Each function sends one fixed event name to AnalyticsFacade under one page, with a section per
 * part of the screen: "intro", "status", "menu" or "delete_dialog". The click variants add the
 * caller's string as an "action" parameter.
 */
package app.evvaren

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Events of the EvvaRen memory screen: its intro sheet, the status it shows, the more menu and
 * the delete confirmation.
 */
object EvvaRenAnalytics {
    /**
     * MemoryAnalytics uses the same page name, so the events of both objects group under one page.
     */
    private const val PAGE = "evvaren_memory"

    fun trackSheetShown() {
        AnalyticsFacade.track("evvaren_memory_intro_show", EventType.SHOW, PAGE, "intro")
    }

    /**
     * The action string is sent as given; nothing checks it against a fixed set.
     */
    fun trackAction(action: String) {
        AnalyticsFacade.track("evvaren_memory_intro_click", EventType.CLICK, PAGE, "intro", mapOf("action" to action))
    }

    fun trackStatus(status: String) {
        AnalyticsFacade.track("evvaren_memory_status_show", EventType.SHOW, PAGE, "status", mapOf("status" to status))
    }

    fun trackMenuShown() {
        AnalyticsFacade.track("evvaren_memory_menu_show", EventType.SHOW, PAGE, "menu")
    }

    fun trackMenuAction(action: String) {
        AnalyticsFacade.track("evvaren_memory_menu_click", EventType.CLICK, PAGE, "menu", mapOf("action" to action))
    }

    fun trackDeleteShown() {
        AnalyticsFacade.track("evvaren_memory_delete_show", EventType.SHOW, PAGE, "delete_dialog")
    }

    fun trackDeleteAction(action: String) {
        AnalyticsFacade.track("evvaren_memory_delete_click", EventType.CLICK, PAGE, "delete_dialog", mapOf("action" to action))
    }
}
