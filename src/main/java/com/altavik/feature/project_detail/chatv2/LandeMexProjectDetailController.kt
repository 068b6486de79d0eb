/*
 * Sends chat and project analytics events through AnalyticsFacade.track. Each public show/click
 * pair delegates to a private helper that fixes the origin, entity and spec keys, so a pair
 * differs only in event type and name. The object holds no state, so its methods can be called in
 * any order.
 */
package com.altavik.feature.project_detail.chatv2

import analytics3.AnalyticsFacade
import analytics3.EventType

object LandeMexProjectDetailController {
    fun chatCreditsIconClick(balance: Long, userType: String) {
        // This is the only event here with infoOrigin "project", and it sends the balance as a
        // Long.
        AnalyticsFacade.track(
                eventName = "project_credits_icon_click",
                type = EventType.CLICK,
                infoOrigin = "project",
                infoEntity = "credits_icon",
                spec = mapOf(
                    "credits_balance" to balance,
                    "user_type" to userType.trim().ifEmpty { "free" },
                )
            )
    }
    fun chatLowCreditsTipsBarShow(userType: String) {
        logLowCreditsTipsBar(EventType.SHOW, "chat_low_credits_tips_bar_show", userType)
    }
    fun chatLowCreditsTipsBarClick(userType: String) {
        logLowCreditsTipsBar(EventType.CLICK, "chat_low_credits_tips_bar_click", userType)
    }
    /**
     * Unlike the credits icon event, the user type is sent exactly as given, with no trimming and
     * no default.
     */
    private fun logLowCreditsTipsBar(eventType: EventType, eventName: String,userLevel: String) {
        AnalyticsFacade.track(
                eventName = eventName,
                type = eventType,
                infoOrigin = "chat",
                infoEntity = "low_credits_tips_bar",
                spec = mapOf(
                    "user_type" to userLevel
                )
            )
    }

    fun chatPointLimitShow(item: ChatEvents.PointLimitEvent, sessionId: String, officeId: String) {
        logPointLimit(EventType.SHOW, "chat_point_limit_show", item, sessionId,officeId)
    }
    fun chatPointLimitClick(item: ChatEvents.PointLimitEvent, sessionId: String, officeId: String) {
        logPointLimit(EventType.CLICK, "chat_point_limit_click", item, sessionId,officeId)
    }
    /**
     * Only this helper asks for Firebase reporting; wall_status is converted to text and chat_flow
     * is always "v2".
     */
    private fun logPointLimit(eventType: EventType, eventName: String, item: ChatEvents.PointLimitEvent, agentSessionId: String, agentOfficeId: String) {
        AnalyticsFacade.track(
                eventName = eventName,
                type = eventType,
                infoOrigin = "chat",
                infoEntity = "point_limit",
                reportToFirebase = true,
                spec = mapOf(
                    "agent_office_id" to agentOfficeId,
                    "agent_project_id" to agentSessionId,
                    "agent_session_id" to agentSessionId,
                    "wall_status" to item.wallStatus.toString(),
                    "membership_type" to item.membershipType,
                    "card_type" to item.cardType,
                    "node_id" to item.nodeId,
                    "chat_flow" to "v2",
                )
            )
    }
    fun chatStudioPageShow(sessionId: String, officeId: String) {
        AnalyticsFacade.track(
                eventName = "chat_studio_page_show",
                type = EventType.SHOW,
                infoOrigin = "chat",
                infoEntity = "studio_page",
                spec = mapOf(
                    "project_id" to sessionId,
                    "session_id" to sessionId,
                    "office_id" to officeId,
                )
            )
    }
    fun chatSoftInterceptCardShow(item: ChatEvents.SoftInterceptCardEvent, sessionId: String, officeId: String) {
        logSoftIntercept(EventType.SHOW, "chat_soft_intercept_card_show", "card", item, sessionId, officeId)
    }
    fun chatSoftInterceptCardClick(item: ChatEvents.SoftInterceptCardEvent, sessionId: String, officeId: String) {
        logSoftIntercept(EventType.CLICK, "chat_soft_intercept_card_button_click", "card_button", item, sessionId, officeId)
    }
    /**
     * The area string becomes infoEntity, so show and click report different entities; type is
     * "trial" when isTrial is set and "upgrade" otherwise.
     */
    private fun logSoftIntercept(eventType: EventType, eventName: String, area: String, item: ChatEvents.SoftInterceptCardEvent, sessionId: String, officeId: String) {
        AnalyticsFacade.track(
                eventName = eventName,
                type = eventType,
                infoOrigin = "chat_soft_intercept",
                infoEntity = area,
                spec = mapOf(
                    "project_id" to sessionId,
                    "session_id" to sessionId,
                    "office_id" to officeId,
                    "question_id" to item.questionId,
                    "request_id" to item.requestId,
                    "task_id" to item.requestId,
                    "node_id" to item.nodeId,
                    "artifact_id" to item.artifactId,
                    "artifact_type" to item.artifactType,
                    "type" to if (item.isTrial) "trial" else "upgrade",
                )
            )
    }
}
