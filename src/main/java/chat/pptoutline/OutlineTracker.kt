/*
 * Sends analytics events for the outline card and the detail view through AnalyticsFacade, one
 * call per event. Every event uses origin "chat" with its own event name, type and entity. The
 * card show event takes its ids as loose arguments, while the confirm, detail show and detail
 * close events all derive the same parameter map from a payload through buildParams.
 */
package chat.pptoutline

import analytics3.AnalyticsFacade
import analytics3.EventType

object OutlineTracker {

    fun trackCardShow(
        sessionId: String,
        officeId: String?,
        questionId: String,
        requestId: String,
    ) {
        // Carries the same keys as buildParams. task_status is always sent empty and a null
        // officeId is sent as empty, so every key maps to a non-null string.
        AnalyticsFacade.track(
            eventName = "chat_pptoutline_card_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "pptoutline_card",
            spec = mapOf(
                "task_id" to requestId,
                "task_status" to "",
                "question_id" to questionId,
                "agent_office_id" to (officeId.orEmpty()),
                "agent_project_id" to sessionId,
                "agent_session_id" to sessionId,
            ),
        )
    }

    /**
     * Uses the payload-based parameters, the same as both detail events.
     */
    fun trackConfirmClick(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            eventName = "chat_pptoutline_confirm_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "pptoutline_confirm",
            spec = buildParams(payload),
        )
    }

    fun trackDetailShow(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            eventName = "chat_pptoutline_detail_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "pptoutline_detail",
            spec = buildParams(payload),
        )
    }

    fun trackDetailClose(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            eventName = "chat_pptoutline_detail_close_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "pptoutline_detail_close",
            spec = buildParams(payload),
        )
    }

    // Both agent project and session ids carry the session id.
    private fun buildParams(payload: ChatV2PptOutlineDetailPayload): Map<String, String> {
        // The payload's projectId field is not read here. A null officeId becomes "" so the map
        // stays Map<String, String>.
        return mapOf(
            "task_id" to payload.requestId,
            "task_status" to "",
            "question_id" to payload.questionId,
            "agent_office_id" to (payload.officeId.orEmpty()),
            "agent_project_id" to payload.sessionId,
            "agent_session_id" to payload.sessionId,
        )
    }
}
