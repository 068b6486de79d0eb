/*
 * Turns user actions on MCP tool cards into calendar and email API requests and records successful
 * outcomes in the store. Each public action builds a request from the card and form data, posts it
 * through api, and maps the ApiResult into a submit result with toActionResult. It writes to the
 * store only when that result reports success. Companion helpers pick the provider tool name from
 * an "outlook_" prefix and normalize subjects and recipient lists.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.projectdetail.mcp.McpActionType
import app.projectdetail.mcp.ProjectDetailMcpApi
import app.projectdetail.mcp.ProjectDetailTextFormatter
import app.projectdetail.mcp.ProjectDetailMcpSubmitResult
import app.projectdetail.mcp.asStringValue
import app.projectdetail.mcp.getFirstString

class McpLegacyActionHandler(
    private val api: ProjectDetailMcpApi,
    private val store: McpLegacyStore,
) {
    suspend fun confirmCalendarEvent(
        card: McpToolCard.CalendarConfirm,
        calendar: ProjectDetailMcpCalendarInformation,
    ): ProjectDetailMcpSubmitResult {
        val request = ProjectDetailMcpCalendarRequest(
            toolName = calendarToolName(card.toolName),
            organizer = calendar.organizer,
            attendee = parseRecipients(calendar.attendees.joinToString(",")),
            summary = calendar.summary,
            description = calendar.description,
            location = calendar.location,
            startTime = ProjectDetailMcpCalendarApiTime(
                ProjectDetailTextFormatter.formatTimeForTimezone(calendar.startTime, calendar.timezone),
            ),
            endTime = ProjectDetailMcpCalendarApiTime(
                ProjectDetailTextFormatter.formatTimeForTimezone(calendar.endTime, calendar.timezone),
            ),
            recurrence = calendar.frequency.toRecurrence(),
            eventId = calendar.eventId,
        )
        val result = api.postCalendar(request).toActionResult()
        // Success here is the server's isSuccess flag, not merely a delivered request, so a
        // response carrying a failure payload leaves the store untouched.
        if (result.success) {
            store.setCardConfirmed(card.cardId, true)
            store.setCalendarInformation(card.cardId, calendar)
            // The status is recorded only for an existing event id, and setCalendarEventStatus
            // also emits a change event to store listeners.
            calendar.eventId.takeIf { it.isNotBlank() }?.let {
                store.setCalendarEventStatus(it, "Confirmed")
            }
        }
        return result
    }

    suspend fun sendEmailDraft(
        card: McpToolCard,
        draft: ProjectDetailMcpEmailDraft,
        cc: String,
        bcc: String,
        type: McpActionType,
        threadId: String?,
        saveAsDraft: Boolean,
    ): ProjectDetailMcpSubmitResult {
        val request = ProjectDetailMcpEmailRequest(
            toolName = emailToolName(card.toolName),
            type = type.code,
            to = parseRecipients(draft.to),
            cc = parseRecipients(cc),
            bcc = parseRecipients(bcc),
            subject = formatSubject(draft.subject, saveAsDraft),
            body = draft.body,
            threadId = threadId?.takeIf { it.isNotBlank() },
        )
        val result = api.postEmail(request).toActionResult()
        // Saving as a draft does not mark the card as sent, so the card keeps offering the send
        // action.
        if (result.success && !saveAsDraft) {
            store.setEmailDraftSent(card.cardId)
        }
        return result
    }

    /**
     * On success the message comes from the payload fields first and falls back to errorMessage,
     * so a success can still carry text such as a server "msg". Failure branches use the error or
     * exception message, or an empty string.
     */
    private fun ApiResult<ApiResponse<JsonElement>>.toActionResult(): ProjectDetailMcpSubmitResult {
        return when (this) {
            is ApiResult.Success -> ProjectDetailMcpSubmitResult(
                success = data.isSuccess,
                message = errorMessageOf(data.data).orEmpty()
                    .ifBlank { data.errorMessage.orEmpty() },
            )

            is ApiResult.ApiError -> ProjectDetailMcpSubmitResult(false, message.orEmpty())
            is ApiResult.NetworkError -> ProjectDetailMcpSubmitResult(false, exception.message.orEmpty())
            is ApiResult.UnexpectedError -> ProjectDetailMcpSubmitResult(false, throwable.message.orEmpty())
        }
    }

    companion object {
        fun calendarToolName(toolName: String): String {
            // For example, "Outlook_create_event" maps to "outlook_calendar", since the match
            // ignores case. Any other name, including an empty one, maps to "gcalendar".
            return if (toolName.startsWith("outlook_", ignoreCase = true)) {
                "outlook_calendar"
            } else {
                "gcalendar"
            }
        }

        fun emailToolName(toolName: String): String {
            return if (toolName.startsWith("outlook_", ignoreCase = true)) {
                "outlook_email"
            } else {
                "gmail"
            }
        }

        fun formatSubject(subject: String, saveAsDraft: Boolean): String {
            val trimmed = subject.trim()
            // For example, "  Hello " saved as a draft becomes "Re: Hello", and "re: Hi" stays as
            // it is. When sending, the subject is only trimmed.
            return if (saveAsDraft && !trimmed.startsWith("Re:", ignoreCase = true)) {
                "Re: $trimmed"
            } else {
                trimmed
            }
        }

        fun parseRecipients(raw: String): List<String> {
            return ProjectDetailTextFormatter.extractEmails(raw)
        }

        private fun errorMessageOf(element: JsonElement?): String? {
            // A non-object payload yields its string value when not blank. An object is searched
            // under the keys content, message, msg and err_msg in that order. Blank results become
            // null so the caller falls back to errorMessage.
            val obj = if (element is JsonObject) element else return element.asStringValue()?.takeIf { it.isNotBlank() }
            return obj.getFirstString("content", "message", "msg", "err_msg").takeIf { it.isNotBlank() }
        }
    }
}
