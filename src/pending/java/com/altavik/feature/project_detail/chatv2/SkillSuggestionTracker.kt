/*
 * Reports analytics for skill suggestion cards in chat when a card is shown, dismissed or has its
 * action button clicked. Each public method builds one parameter map from the session, office and
 * card. It then sends one event, whose name depends on whether the card proposes an update or a
 * creation. Showing a card and clicking its button also send a second event with extra keys. The
 * object keeps no state, so the calls can come in any order.
 */
package com.altavik.feature.project_detail.chatv2

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.projectdetail2.RouterProvider

object SkillSuggestionTracker {

    fun trackCardShow(sessionId: String, officeId: String, item: ChatEvents.SkillArtifactEvent) {
        val params = buildEventParams(sessionId, officeId, item)
        if (item.isUpdate) {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_update_card_show",
                type = EventType.SHOW,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        } else {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_create_card_show",
                type = EventType.SHOW,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        }
        // This event is sent on every show, after whichever create or update event was sent. In
        // the map sum the right-hand keys win, so "type" is replaced by the same value that is
        // already in params.
        AnalyticsFacade.track(
            eventName = "project_skill_automation_review_state",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "skill_suggestion",
            spec = params + mapOf(
                "hit" to true,
                "type" to actionType(item)
            )
        )
    }

    /**
     * Unlike show and button click, dismissal sends only the single create or update event.
     */
    fun trackDismissClick(sessionId: String, officeId: String, item: ChatEvents.SkillArtifactEvent) {
        val params = buildEventParams(sessionId, officeId, item)
        if (item.isUpdate) {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_updatedismiss_button_click",
                type = EventType.CLICK,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        } else {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_createdismiss_button_click",
                type = EventType.CLICK,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        }
    }

    fun trackButtonClick(sessionId: String, officeId: String, item: ChatEvents.SkillArtifactEvent) {
        val params = buildEventParams(sessionId, officeId, item)
        if (item.isUpdate) {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_update_button_click",
                type = EventType.CLICK,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        } else {
            AnalyticsFacade.track(
                eventName = "project_skill_automation_create_button_click",
                type = EventType.CLICK,
                infoOrigin = "chat",
                infoEntity = "skill_suggestion",
                spec = params
            )
        }
        // The generation start event follows every button click. Its added "type" and "skill_name"
        // overwrite keys that params already holds with the same values.
        AnalyticsFacade.track(
            eventName = "skill_automation_generation_start",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "skill_suggestion",
            spec = params + mapOf(
                "type" to actionType(item),
                "skill_name" to item.skillName
            )
        )
    }

    private fun actionType(item: ChatEvents.SkillArtifactEvent): String {
        return if (item.isUpdate) "update" else "create"
    }

    /**
     * Both "session_id" and "project_id" get sessionId. "card_type" is always the literal
     * skill_suggestion.
     */
    private fun buildEventParams(
        sessionId: String,
        officeId: String,
        item: ChatEvents.SkillArtifactEvent
    ): Map<String, Any?> {
        // For skill_key, a null or blank skillKey falls back to skillName. For example, skillKey "
        // " with skillName "Summarize" sends "Summarize".
        return mapOf(
            "office_id" to officeId,
            "session_id" to sessionId,
            "project_id" to sessionId,
            "question_id" to item.questionId,
            "card_id" to item.cardId,
            "card_type" to "skill_suggestion",
            "skill_key" to orFallback(item.skillKey?.takeIf { it.isNotBlank() }, item.skillName),
            "type" to actionType(item),
            "skill_name" to item.skillName,
            "user_type" to getUserType(),
        )
    }

    /**
     * This only checks for null. Blank values are turned into null by the caller's takeIf before
     * they get here.
     */
    private fun orFallback(value: String?, fallback: String?): String? {
        if (value == null) {
            return fallback
        }
        return value
    }

    /**
     * If the router, its status or rawType is null, the result is an empty string, so the key is
     * still sent.
     */
    private fun getUserType(): String = RouterProvider.router?.status?.rawType ?: ""
}
