package com.altavik.feature.project_detail.chatv2.mcp_legacy

/**
 * How a calendar event repeats, in the order the edit screen lists them. The card parser reads the
 * codes "1" daily, "2" weekly and "3" monthly (anything else is no repeat); the calendar request
 * sends the same code back as its recurrence.
 */
enum class McpRepeatType(private val code: Int) {
    NoRepeat(0),
    Everyday(1),
    Weekly(2),
    Monthly(3),
    ;

    fun toRecurrence(): Int = code
}
