/*
 * Reports CoA card events to AnalyticsFacade.track, choosing the event name, origin and entity
 * from the card's category or from the method called. Every call starts its spec from buildParams,
 * which takes the card's ids, tool and action and adds a fixed source of project_detail. Several
 * methods then append status, func or tab_type. The object holds no state, so calls need no
 * particular order.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.altavik.feature.project_detail.chatv2.ChatEvents.ToolCategory
import app.projectdetail.mcp.McpActionType

/**
 * CoA 相关埋点统一入口。
 *
 * 通过 McpToolCard.category 决定事件名（Gmail/Calendar/Drive 不同 key）。
 */
object CoaEventTracker {

    /**
     * 生成埋点参数。
     */
    fun buildParams(card: McpToolCard): Map<String, String> = mapOf(
        "question_id" to card.questionId,
        "request_id" to card.requestId,
        "node_key" to card.nodeKey,
        "card_id" to card.cardId,
        "tool" to card.toolName,
        "action" to card.action,
        "source" to "project_detail",
    )

    /**
     * The when has no else branch, so every ToolCategory must be mapped here. For an Email card
     * this sends api_gmail_coa_show with origin api_gmail and entity coa.
     */
    fun trackCoaShow(card: McpToolCard) {
        val (trackKey, entity) = when (card.category) {
            ToolCategory.Email -> "api_gmail_coa_show" to "api_gmail"
            ToolCategory.Calendar -> "api_calendar_coa_show" to "api_calendar"
            ToolCategory.Drive -> "api_drive_coa_show" to "api_drive"
        }

        // trackKey: 事件名（分析平台层面的事件 key）
        // entityType/viewEntityType: 实体分类/被展示的实体类型
        // businessData: 业务字段
        AnalyticsFacade.track(
            eventName = trackKey,
            type = EventType.SHOW,
            infoOrigin = entity,
            infoEntity = "coa",
            spec = buildParams(card),
        )
    }

    fun trackGmailDetailShow(card: McpToolCard.EmailSearch) {
        AnalyticsFacade.track(
            eventName = "api_gmail_detail_show",
            type = EventType.SHOW,
            infoOrigin = "api_gmail",
            infoEntity = "detail",
            spec = buildParams(card),
        )
    }

    fun trackGmailListShow(card: McpToolCard.EmailSearch) {
        AnalyticsFacade.track(
            eventName = "api_gmail_list_show",
            type = EventType.SHOW,
            infoOrigin = "api_gmail",
            infoEntity = "list",
            spec = buildParams(card),
        )
    }

    /**
     * tab_type is added on top of the base map; buildParams has no such key, so nothing is
     * overwritten.
     */
    fun trackGmailListTabClick(card: McpToolCard.EmailSearch, tabType: String) {
        AnalyticsFacade.track(
            eventName = "api_gmail_list_tab_click",
            type = EventType.CLICK,
            infoOrigin = "api_gmail",
            infoEntity = "list_tab",
            spec = buildParams(card) + mapOf("tab_type" to tabType),
        )
    }

    /**
     * Email 的 send/draft 点击。
     */
    fun trackCoaSendOrDraft(card: McpToolCard, type: McpActionType, isSuccess: Boolean) {
        // Any action type other than Send counts as a draft, and the origin stays api_gmail
        // whatever the card's category. isSuccess maps to status successfully or fail.
        val isSend = type == McpActionType.Send
        AnalyticsFacade.track(
            eventName = if (isSend) "api_gmail_coa_send_click" else "api_gmail_coa_draft_click",
            type = EventType.CLICK,
            infoOrigin = "api_gmail",
            infoEntity = if (isSend) "coa_send" else "coa_draft",
            spec = buildParams(card) + mapOf("status" to if (isSuccess) "successfully" else "fail"),
        )
    }

    /**
     * Uses the same event name and entity as a Calendar view click, so the func value save is what
     * tells the two apart.
     */
    fun trackCoaSave(card: McpToolCard.CalendarConfirm, isSuccess: Boolean) {
        AnalyticsFacade.track(
            eventName = "api_calendar_coa_click",
            type = EventType.CLICK,
            infoOrigin = "api_calendar",
            infoEntity = "coa",
            spec = buildParams(card) + mapOf("func" to "save", "status" to if (isSuccess) "successfully" else "fail"),
        )
    }

    /**
     * view 点击：3 个分类共用 func，但 key/entity 不同。
     */
    fun trackCoaViewClick(card: McpToolCard, func: String) {
        // Unlike trackCoaShow, the Email branch uses entity view rather than coa. For a Drive card
        // it sends api_drive_coa_button_click with entity coa_button and the caller's func.
        val (trackKey, entity, viewType) = when (card.category) {
            ToolCategory.Email -> Triple("api_gmail_view_click", "api_gmail", "view")
            ToolCategory.Calendar -> Triple("api_calendar_coa_click", "api_calendar", "coa")
            ToolCategory.Drive -> Triple("api_drive_coa_button_click", "api_drive", "coa_button")
        }
        AnalyticsFacade.track(
            eventName = trackKey,
            type = EventType.CLICK,
            infoOrigin = entity,
            infoEntity = viewType,
            spec = buildParams(card) + mapOf("func" to func),
        )
    }
}
