/*
 * Each function sends one event to AnalyticsFacade. User steps are sent as SHOW or CLICK. The
 * outcomes of switching, deleting and updating are sent as EventType.NA, with a result string and
 * an error code.
 */
package app.evvaren

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Events of the EvvaRen memory page: the chat entry, the AI editor, the memory switch, deleting
 * memory and the result of an AI update. Each is sent with the page "evvaren_memory".
 */
object MemoryAnalytics {
    private const val PAGE = "evvaren_memory"

    fun trackChatOpen() {
        AnalyticsFacade.track("evvaren_memory_chat_click", EventType.CLICK, PAGE, "chat")
    }

    fun trackEditor() {
        AnalyticsFacade.track("evvaren_memory_editor_show", EventType.SHOW, PAGE, "editor")
    }

    /**
     * With length left null, the map still holds the "length" key, mapped to null.
     */
    fun trackEditorAction(action: String, length: Int? = null) {
        AnalyticsFacade.track(
            "evvaren_memory_editor_click", EventType.CLICK, PAGE, "editor",
            mapOf("action" to action, "length" to length),
        )
    }

    fun trackSwitch(from: String, to: String, hasMemory: Boolean) {
        AnalyticsFacade.track(
            "evvaren_memory_switch_click", EventType.CLICK, PAGE, "switch",
            mapOf("from" to from, "to" to to, "has_memory" to hasMemory),
        )
    }

    /**
     * code defaults to "" for callers with no error code; switch and hasMemory are sent unchanged.
     */
    fun trackSave(result: String, switch: String, hasMemory: Boolean, code: String = "") {
        AnalyticsFacade.track(
            "evvaren_memory_switch_result", EventType.NA, PAGE, "switch",
            mapOf("result" to result, "switch" to switch, "has_memory" to hasMemory, "code" to code),
        )
    }

    fun trackDelete(result: String, code: String = "") {
        AnalyticsFacade.track(
            "evvaren_memory_delete_result", EventType.NA, PAGE, "delete",
            mapOf("result" to result, "code" to code),
        )
    }

    /**
     * Sends whatever result the caller passes, not only failures, as evvaren_memory_update_result
     * in the "update" section.
     */
    fun trackFailure(result: String, code: String = "") {
        AnalyticsFacade.track(
            "evvaren_memory_update_result", EventType.NA, PAGE, "update",
            mapOf("result" to result, "code" to code),
        )
    }
}
