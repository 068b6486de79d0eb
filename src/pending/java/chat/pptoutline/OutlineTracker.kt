package chat.pptoutline

import analytics3.AnalyticsFacade
import analytics3.EventType

object OutlineTracker {

    /**
     * Builds the same keys as buildParams from separate arguments. Keep both key sets in step.
     */
    fun trackCardShow(
        sessionId: String,
        officeId: String?,
        questionId: String,
        requestId: String,
    ) {
        // task_status is always sent empty. A null officeId is sent as "".
        AnalyticsFacade.track(
            event = "chat_pptoutline_card_show",
            eventType = EventType.SHOW,
            eventCategory = "chat",
            eventMark = "pptoutline_card",
            params = mapOf(
                "task_id" to requestId,
                "task_status" to "",
                "question_id" to questionId,
                "agent_office_id" to (officeId.orEmpty()),
                "agent_project_id" to sessionId,
                "agent_session_id" to sessionId,
            ),
        )
    }

    fun trackConfirmClick(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            event = "chat_pptoutline_confirm_click",
            eventType = EventType.CLICK,
            eventCategory = "chat",
            eventMark = "pptoutline_confirm",
            params = buildParams(payload),
        )
    }

    fun trackDetailShow(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            event = "chat_pptoutline_detail_show",
            eventType = EventType.SHOW,
            eventCategory = "chat",
            eventMark = "pptoutline_detail",
            params = buildParams(payload),
        )
    }

    fun trackDetailClose(payload: ChatV2PptOutlineDetailPayload) {
        AnalyticsFacade.track(
            event = "chat_pptoutline_detail_close_click",
            eventType = EventType.CLICK,
            eventCategory = "chat",
            eventMark = "pptoutline_detail_close",
            params = buildParams(payload),
        )
    }

    // Both agent project and session ids carry the session id.
    private fun buildParams(payload: ChatV2PptOutlineDetailPayload): Map<String, String> {
        // payload.projectId is not read, so agent_project_id always carries sessionId.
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
