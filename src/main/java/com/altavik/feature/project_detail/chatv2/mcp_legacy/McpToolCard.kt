/*
 * Models the legacy tool-result cards shown in chat as a closed set of immutable data classes, one
 * per card kind across email, drive and calendar. Every variant carries the same identifiers and
 * text fields through the shared interface, plus the raw argument and result strings and a parsed
 * payload of its own. Each variant fixes its own cardType and category instead of taking them as
 * arguments, so no card can be built with a type and category that disagree.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import app.projectdetail.mcp.ToolCardType
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * Sealed, so every implementation sits in this module and package, and a when over McpToolCard can
 * be exhaustive without an else branch; adding a variant forces each such when to be updated.
 */
sealed interface McpToolCard {
    val toolName: String
    val toolTypeRaw: String // raw tool type string
    /**
     * Never passed in: each variant sets this to one constant, so it always matches the concrete
     * class.
     */
    val cardType: ToolCardType
    val category: ChatEvents.ToolCategory
    val cardId: String
    val questionId: String
    val requestId: String
    val nodeKey: String
    val action: String
    val param: String
    val brief: String
    val displayName: String

    // Email
    data class EmailDraft(
        override val toolName: String,
        override val toolTypeRaw: String,
        override val cardId: String,
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        override val action: String,
        override val param: String,
        override val brief: String,
        override val displayName: String,
        val rawArgs: String,
        val rawResult: String,
        val draft: ProjectDetailMcpEmailDraft
    ) : McpToolCard {
        /**
         * Declared in the body, not the constructor, so cardType and category are left out of
         * equals, hashCode, toString and copy; two cards compare equal on their constructor fields
         * alone.
         */
        override val cardType = ToolCardType.EmailDraft
        override val category = ChatEvents.ToolCategory.Email
    }

    /**
     * Holds a list of messages where EmailDraft holds a single draft, yet both report the Email
     * category and differ only in cardType.
     */
    data class EmailSearch(
        override val toolName: String,
        override val toolTypeRaw: String,
        override val cardId: String,
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        override val action: String,
        override val param: String,
        override val brief: String,
        override val displayName: String,
        val rawArgs: String,
        val rawResult: String,
        val messages: List<ProjectDetailMcpEmail>
    ) : McpToolCard {
        override val cardType = ToolCardType.EmailSearch
        override val category = ChatEvents.ToolCategory.Email
    }

    // Drive
    data class Drive(
        override val toolName: String,
        override val toolTypeRaw: String,
        override val cardId: String,
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        override val action: String,
        override val param: String,
        override val brief: String,
        override val displayName: String,
        val rawArgs: String,
        val rawResult: String,
        val items: List<ProjectDetailMcpDriveItem>
    ) : McpToolCard {
        /**
         * Drive is the only variant whose category shares the name of its card type.
         */
        override val cardType = ToolCardType.Drive
        override val category = ChatEvents.ToolCategory.Drive
    }

    // Calendar
    data class CalendarList(
        override val toolName: String,
        override val toolTypeRaw: String,
        override val cardId: String,
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        override val action: String,
        override val param: String,
        override val brief: String,
        override val displayName: String,
        val rawArgs: String,
        val rawResult: String,
        val information: ProjectDetailMcpCalendarInformation,
        val events: List<ProjectDetailMcpCalendarEvent>
    ) : McpToolCard {
        /**
         * Shares the Calendar category with CalendarConfirm; cardType tells them apart.
         */
        override val cardType = ToolCardType.CalendarList
        override val category = ChatEvents.ToolCategory.Calendar
    }

    /**
     * Carries the calendar information but no events list, unlike CalendarList.
     */
    data class CalendarConfirm(
        override val toolName: String,
        override val toolTypeRaw: String,
        override val cardId: String,
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        override val action: String,
        override val param: String,
        override val brief: String,
        override val displayName: String,
        val rawArgs: String,
        val rawResult: String,
        val information: ProjectDetailMcpCalendarInformation
    ) : McpToolCard {
        override val cardType = ToolCardType.CalendarConfirm
        override val category = ChatEvents.ToolCategory.Calendar
    }
}
