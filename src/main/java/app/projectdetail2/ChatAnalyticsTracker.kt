/*
 * Reports chat click events to AnalyticsFacade. Each public tracker builds a shared parameter map
 * through buildEventParams and sends it as the spec of a CLICK event with origin "chat". The copy
 * tracker also adds its own source entry.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * ChatV2 路径埋点追踪器。
 */
internal object ChatAnalyticsTracker {

    /**
     * 构建通用事件参数。
     */
    private fun buildEventParams(
        sessionId: String,
        officeId: String,
        questionId: String,
        chatFlow: String,
    ): Map<String, String?> {
        // The session id is written under both project_id and session_id, so these two keys always
        // carry the same value.
        return mapOf(
            "project_id" to sessionId,
            "session_id" to sessionId,
            "office_id" to officeId,
            "chat_flow" to chatFlow,
            "question_id" to questionId,
        )
    }

    /**
     * 上报答案复制点击事件。
     */
    internal fun trackAnswerCopyClick(
        sessionId: String,
        officeId: String,
        questionId: String,
        source: String,
        chatFlow: String = "v2",
    ) {
        // The source pair is added with Map plus, which gives a new map with the five shared keys
        // and source.
        AnalyticsFacade.trackEvent(
            eventName = "chat_answer_copy_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "answer_copy",
            spec = buildEventParams(sessionId, officeId, questionId, chatFlow) + ("source" to source),
        )
    }

    /**
     * 上报报告点击事件。
     */
    internal fun trackReportClick(
        sessionId: String,
        officeId: String,
        questionId: String,
        chatFlow: String = "v2",
    ) {
        AnalyticsFacade.trackEvent(
            eventName = "chat_report_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "report",
            spec = buildEventParams(sessionId, officeId, questionId, chatFlow),
        )
    }
}
