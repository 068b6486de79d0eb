/*
 * Reports analytics events for schedule guidance cards. Each public reporter fixes an event name,
 * an event type and a feature label, then passes them to event, which calls AnalyticsFacade.track
 * with origin "chat" and a parameter map from buildParams. The map takes the question id from the
 * capability event and the rest from the caller's session id and member type. No state is kept
 * between calls.
 */
package com.altavik.feature.project_detail.chatv2

import analytics3.AnalyticsFacade
import analytics3.EventType

/** Tracking events for schedule guidance cards in chat v2. */
object ScheduleGuidanceTracker {
    /**
     * Only the show event uses EventType.SHOW. The three click reporters below use CLICK and
     * differ only in event name and feature.
     */
    fun reportGuidanceShow(
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ) {
        event(
            eventName = "chat_schedule_guidance_show",
            kind = EventType.SHOW,
            feature = "schedule_guidance",
            sessionId = sessionId,
            memberType = memberType,
            data = data,
        )
    }

    fun reportGuidanceMainBtnClick(
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ) {
        event(
            eventName = "chat_schedule_guidance_mainbtn_click",
            kind = EventType.CLICK,
            feature = "schedule_guidance_mainbtn",
            sessionId = sessionId,
            memberType = memberType,
            data = data,
        )
    }

    fun reportGuidanceColdClick(
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ) {
        event(
            eventName = "chat_schedule_guidance_cold_click",
            kind = EventType.CLICK,
            feature = "schedule_guidance_cold",
            sessionId = sessionId,
            memberType = memberType,
            data = data,
        )
    }

    fun reportGuidanceCloseClick(
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ) {
        event(
            eventName = "chat_schedule_guidance_close_click",
            kind = EventType.CLICK,
            feature = "schedule_guidance_close",
            sessionId = sessionId,
            memberType = memberType,
            data = data,
        )
    }

    /**
     * Being public, this lets callers send other event names or kinds through the same path. The
     * feature label is sent as the infoEntity field.
     */
    fun event(
        eventName: String,
        kind: EventType,
        feature: String,
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ) {
        AnalyticsFacade.track(
            eventName = eventName,
            type = kind,
            infoOrigin = "chat",
            infoEntity = feature,
            spec = buildParams(
                sessionId = sessionId,
                memberType = memberType,
                data = data,
            ),
        )
    }

    fun buildParams(
        sessionId: String,
        memberType: String,
        data: ChatEvents.CapabilityEvent,
    ): Map<String, String> {
        // Both project_id and session_id hold sessionId, so here the two are always equal. The
        // member type is trimmed before the blank check, so " vip " is sent as "vip" and "   " is
        // sent as "free".
        return mapOf(
            "question_id" to data.questionId,
            "project_id" to sessionId,
            "session_id" to sessionId,
            // A blank member type is reported as a free member
            "member_type" to memberType.trim().ifBlank { "free" },
        )
    }
}
