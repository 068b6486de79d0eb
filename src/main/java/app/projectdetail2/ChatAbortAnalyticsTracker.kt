/*
 * Sends chat-abort analytics events through AnalyticsFacade. Each of the four event methods fixes
 * an event name, an event type and a page name, then hands its ids to trackChatEvent, which builds
 * the shared spec map and makes one track call. Only the exit method adds extra params. The object
 * holds no state, so the methods can be called in any order and as often as needed.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object ChatAbortAnalyticsTracker {

    /**
     * Every chat event carries these shared ids plus the fixed chat_flow marker.
     */
    fun trackChatEvent(
        eventName: String,
        eventType: EventType,
        pageName: String,
        sessionId: String,
        officeId: String,
        source: String,
        questionId: String,
        requestId: String,
        params: Map<String, Any?> = emptyMap(),
    ) {
        // The top-level source is always "chat"; the caller's source goes only into params.
        AnalyticsFacade.track(
            eventName = eventName,
            type = eventType,
            infoOrigin = "chat",
            infoEntity = pageName,
            spec = buildMap {
                // The session id is sent under both project_id and session_id.
                put("project_id", sessionId)
                put("session_id", sessionId)
                put("office_id", officeId)
                // The caller's source is sent under both pageSource and source.
                put("pageSource", source)
                put("source", source)
                put("chat_flow", "v2")
                put("question_id", questionId)
                put("request_id", requestId)
                // card_type is sent empty unless a caller's params supply their own card_type,
                // which would replace it.
                put("card_type", "")
                // Added last, so caller params replace any fixed key of the same name.
                putAll(params)
            },
        )
    }

    /**
     * Passes no params, so the spec holds only the fixed keys and the given ids.
     */
    fun trackPauseSelectClick(
        sessionId: String,
        officeId: String,
        source: String,
        questionId: String,
        requestId: String,
    ) {
        trackChatEvent(
            eventName = "chat_pause_select_click",
            eventType = EventType.CLICK,
            pageName = "pause_select",
            sessionId = sessionId,
            officeId = officeId,
            source = source,
            questionId = questionId,
            requestId = requestId,
        )
    }

    /**
     * This is the only event here typed SHOW; the other three are CLICK.
     */
    fun trackAbortPopupShow(
        sessionId: String,
        officeId: String,
        source: String,
        questionId: String,
        requestId: String,
    ) {
        trackChatEvent(
            eventName = "chat_abort_popup_show",
            eventType = EventType.SHOW,
            pageName = "abort_popup",
            sessionId = sessionId,
            officeId = officeId,
            source = source,
            questionId = questionId,
            requestId = requestId,
        )
    }

    /**
     * Cancel and exit come from the same popup, but their page names differ (abort_popup_cancel
     * and abort_popup_exit), so infoEntity tells them apart.
     */
    fun trackAbortPopupCancel(
        sessionId: String,
        officeId: String,
        source: String,
        questionId: String,
        requestId: String,
    ) {
        trackChatEvent(
            eventName = "chat_abort_popup_cancel_click",
            eventType = EventType.CLICK,
            pageName = "abort_popup_cancel",
            sessionId = sessionId,
            officeId = officeId,
            source = source,
            questionId = questionId,
            requestId = requestId,
        )
    }

    /**
     * This is the only event here that adds is_success and fail_reason.
     */
    fun trackAbortPopupExit(
        sessionId: String,
        officeId: String,
        source: String,
        questionId: String,
        requestId: String,
        isSuccess: Boolean,
        failReason: String,
    ) {
        // is_success goes into the map as a Boolean, not text, because spec values are Any?.
        // Neither key matches a fixed key, so all the fixed keys still reach the event.
        trackChatEvent(
            eventName = "chat_abort_popup_exit_click",
            eventType = EventType.CLICK,
            pageName = "abort_popup_exit",
            sessionId = sessionId,
            officeId = officeId,
            source = source,
            questionId = questionId,
            requestId = requestId,
            params = mapOf(
                "is_success" to isSuccess,
                "fail_reason" to failReason,
            ),
        )
    }

}
