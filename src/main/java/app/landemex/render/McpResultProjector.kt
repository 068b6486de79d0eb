/*
 * Turns one MCP tool-call thread item into a typed card for the chat feed. projectItem picks a
 * projector from the trimmed tool name, and four tool families get their own: Gmail search, Drive,
 * calendar listing and calendar create/modify. Each projector follows the same steps: it rejects
 * items that have not completed, parses the call result with an extension parser, drops null
 * entries with a log line, then wraps an McpToolCard in a CardItem variant. Mail tools that are
 * known but not supported produce an explicit unsupported card, while any other tool falls back to
 * Unknown. All logging goes through one private inline helper and reports item ids only as hash
 * codes.
 */
package app.landemex.render

import app.landemex.LogRegistry
import app.ralvedor.LandeMexItem
import app.ralvedor.ItemStatus
import app.ralvedor.ThreadItem
import app.ralvedor.findModifiedEventSummary
import app.ralvedor.parseCalendarSearch
import app.ralvedor.parseDriveSearch
import app.ralvedor.parseEmailSearch
import app.ralvedor.toCalendarEvent
import app.landemex.render.McpTextUtils.extractUrl
import app.landemex.render.McpTextUtils.parseRepeatType
import app.landemex.render.McpTextUtils.sanitizeItemTitle
import app.landemex.render.McpTextUtils.sanitizeName
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEvent
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarInformation
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpDriveItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Holds no state, so each projection depends only on the item passed in.
 */
internal object McpResultProjector {

    /**
     * Content that is not an McpToolCall returns Unknown without logging. A null tool falls into
     * the else branch and is logged with an empty tool name. Because names are trimmed first, "
     * gdrive_search_files " still reaches the Drive projector.
     */
    fun projectItem(item: LandeMexItem): CardItem {
        val call = item.content as? ThreadItem.McpToolCall
            ?: return CardItem.Unknown(item)
        return when (call.tool?.trim()) {
            "gmail_search_messages" -> projectGmailMessages(item, call)
            "gmail_get_message",
            "outlook_get_message",
            "outlook_search_emails" -> {
                // The tool here has already matched a literal, so orEmpty only narrows the type to
                // non-null.
                val tool = call.tool?.trim().orEmpty()
                logProjectionEvent(item, "mcp_tool_projection_unsupported", tool)
                // These four mail tools get a dedicated card with a fixed reason string instead of
                // Unknown, so callers can tell them apart from tools that were never recognised.
                CardItem.UnsupportedBusinessProjection(
                    tool = tool,
                    reason = "unsupported_business_projection",
                    item = item,
                )
            }
            "gdrive_list_items",
            "gdrive_search_files",
            "gdrive_get_file_content" -> projectDriveFiles(item, call)
            "gcalendar_get_events" -> projectCalendarEvents(item, call)
            "gcalendar_create_event",
            "gcalendar_modify_event" -> projectCalendarEvent(item, call)
            else -> {
                logProjectionEvent(item, "mcp_tool_unrecognized", call.tool?.trim().orEmpty())
                CardItem.Unknown(item)
            }
        }
    }

    fun projectGmailMessages(
        item: LandeMexItem,
        call: ThreadItem.McpToolCall,
    ): CardItem {
        // Only the item lifecycle is checked here. The call's own status string is not checked,
        // which differs from the Drive path.
        if (item.lifecycle != ItemStatus.Completed) {
            logProjectionEvent(item, "mcp_gmail_result_invalid", "non_terminal")
            return CardItem.Unknown(item)
        }
        // A null parse result means the messages are missing. An empty list still goes on and
        // yields a card with zero messages.
        val parsed = call.parseEmailSearch()
        if (parsed == null) {
            logProjectionEvent(item, "mcp_gmail_result_invalid", "missing_messages")
            return CardItem.Unknown(item)
        }

        // Insertion-ordered set of kept message ids. The map keeps the thread of the first
        // occurrence so that a later duplicate from a different thread can be reported.
        val seenMessageIds = linkedSetOf<String>()
        val threadByMessageId = mutableMapOf<String, String>()
        val messages = parsed.messages.mapNotNull { raw ->
            if (raw == null) {
                logProjectionEvent(item, "mcp_email_message_dropped", "not_object")
                return@mapNotNull null
            }
            // Both ids are trimmed, and a message with either one blank after trimming is dropped.
            val messageId = raw.messageId?.trim().orEmpty()
            val threadId = raw.threadId?.trim().orEmpty()
            if (messageId.isBlank() || threadId.isBlank()) {
                logProjectionEvent(item, "mcp_email_message_dropped", "missing_id")
                return@mapNotNull null
            }
            // add returns false for a repeat, so the first occurrence wins. For example, m1 in
            // thread t1 followed by m1 in thread t2 keeps the first, drops the second, and logs a
            // dedup line followed by a thread_conflict line.
            if (!seenMessageIds.add(messageId)) {
                val previousThreadId = threadByMessageId[messageId]
                logProjectionEvent(
                    item,
                    "mcp_email_message_deduplicated",
                    "message_id_hash=${messageId.hashCode()}",
                )
                // For a repeated id the map already holds the thread stored when the first copy
                // was kept, so a lookup miss cannot occur here.
                if (previousThreadId != null && previousThreadId != threadId) {
                    logProjectionEvent(item, "mcp_email_message_deduplicated", "thread_conflict")
                }
                return@mapNotNull null
            }
            threadByMessageId[messageId] = threadId
            // Labels merge the list with the single label, then trimmed empties and duplicates are
            // removed. The date prefers dateText and falls back to receivedAt.
            ProjectDetailMcpEmail(
                messageId = messageId,
                threadId = threadId,
                labelIds = (raw.labels + listOfNotNull(raw.label))
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .distinct(),
                snippet = raw.snippet.orEmpty(),
                subject = raw.subject.orEmpty(),
                sender = raw.sender.orEmpty(),
                body = raw.body.orEmpty(),
                bodyHtml = raw.bodyHtml.orEmpty(),
                to = raw.to.orEmpty(),
                cc = raw.cc.orEmpty(),
                bcc = raw.bcc.orEmpty(),
                date = raw.dateText ?: raw.receivedAt.orEmpty(),
                unread = raw.unread,
                important = raw.important,
                hasAttachments = raw.hasAttachments,
                bodyTruncated = raw.bodyTruncated,
            )
        }
        // droppedCount covers null entries, missing ids and duplicates together. For example, 5
        // raw entries with one null and one duplicate give messageCount=3 and droppedCount=2.
        logProjectionEvent {
            "event=mcp_tool_recognized " +
                "server=${sanitizeName(call.server)} " +
                "tool=gmail_search_messages " +
                "itemIdHash=${item.stableId.hashCode()} " +
                "messageCount=${messages.size} " +
                "droppedCount=${parsed.messages.size - messages.size}"
        }
        // The log above hard-codes the tool name, but the card uses the resolved name. Action is
        // fixed and param is left empty for mail.
        val toolName = resolveToolName(call)
        // questionId falls back to turnId, and both cardId and nodeKey reuse stableId.
        return CardItem.GmailSearch(
            McpToolCard.EmailSearch(
                toolName = toolName,
                toolTypeRaw = "mcpToolCall",
                cardId = item.stableId,
                questionId = item.questionId ?: item.turnId,
                requestId = item.requestId.orEmpty(),
                nodeKey = item.stableId,
                action = "gmail_search_messages",
                param = "",
                brief = item.display?.summary.orEmpty(),
                displayName = item.display?.name.orEmpty(),
                rawArgs = call.arguments?.toString().orEmpty(),
                rawResult = call.result?.toString().orEmpty(),
                messages = messages,
            ),
        )
    }

    fun projectDriveFiles(
        item: LandeMexItem,
        call: ThreadItem.McpToolCall,
    ): CardItem {
        // Drive needs the item lifecycle to be Completed and the call status to equal "completed",
        // ignoring case and surrounding spaces. A null status becomes empty and fails the check.
        if (item.lifecycle != ItemStatus.Completed ||
            !call.status.orEmpty().trim().equals("completed", ignoreCase = true)
        ) {
            logProjectionEvent(item, "mcp_drive_result_invalid", "non_terminal")
            return CardItem.Unknown(item)
        }
        val parsed = call.parseDriveSearch()
        if (parsed == null) {
            logProjectionEvent(item, "mcp_drive_result_invalid", "missing_files")
            return CardItem.Unknown(item)
        }

        // First non-empty argument among the known query keys, else the query reported by the result.
        val query = call.arguments?.let { arguments ->
            listOf("query", "q", "keyword", "path", "folder_id", "folderId")
                .firstNotNullOfOrNull { key ->
                    (arguments[key] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
                }
        } ?: parsed.query.orEmpty()

        // Only null entries are dropped. There is no id check or dedup here, and most fields pass
        // through unchanged. type prefers type over kind. parents keeps only primitive string
        // contents and becomes null, not an empty list, when nothing remains.
        val files = parsed.files.mapNotNull { raw ->
            if (raw == null) {
                logProjectionEvent(item, "mcp_drive_file_dropped", "not_object")
                return@mapNotNull null
            }
            ProjectDetailMcpDriveItem(
                name = raw.name,
                id = raw.fileId,
                folderId = raw.folderId,
                webViewLink = raw.fileUrl,
                createdTime = raw.createdTime,
                created = raw.created,
                modifiedTime = raw.modifiedAt,
                size = raw.size,
                mimeType = raw.mimeType,
                type = raw.type ?: raw.kind,
                parents = raw.parents.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.takeIf { it.isNotEmpty() },
                fileExtension = raw.fileExtension,
                path = raw.path,
                status = raw.status,
            )
        }
        // totalCount is logged as -1 when the result does not report it.
        logProjectionEvent {
            "event=mcp_tool_recognized " +
                "server=${sanitizeName(call.server)} " +
                "tool=${resolveToolName(call)} " +
                "itemIdHash=${item.stableId.hashCode()} " +
                "fileCount=${files.size} " +
                "totalCount=${parsed.totalCount ?: -1}"
        }
        val toolName = resolveToolName(call)
        // Action and displayName both prefer the trimmed, non-empty call displayName. Action then
        // falls back to the tool name, and displayName falls back to the item's display name.
        // param carries the resolved query.
        return CardItem.Drive(
            McpToolCard.Drive(
                toolName = toolName,
                toolTypeRaw = "mcpToolCall",
                cardId = item.stableId,
                questionId = item.questionId ?: item.turnId,
                requestId = item.requestId.orEmpty(),
                nodeKey = item.stableId,
                action = call.displayName?.trim()?.takeIf { it.isNotEmpty() } ?: toolName,
                param = query,
                brief = item.display?.summary.orEmpty(),
                displayName = call.displayName?.trim()?.takeIf { it.isNotEmpty() }
                    ?: item.display?.name.orEmpty(),
                rawArgs = call.arguments?.toString().orEmpty(),
                rawResult = call.result?.toString().orEmpty(),
                items = files,
            ),
        )
    }

    fun projectCalendarEvents(
        item: LandeMexItem,
        call: ThreadItem.McpToolCall,
    ): CardItem {
        // As with Gmail, only the item lifecycle gates the result.
        if (item.lifecycle != ItemStatus.Completed) {
            logProjectionEvent(item, "mcp_calendar_list_result_invalid", "non_terminal")
            return CardItem.Unknown(item)
        }
        val parsed = call.parseCalendarSearch()
        if (parsed == null) {
            logProjectionEvent(item, "mcp_calendar_list_result_invalid", "missing_events")
            return CardItem.Unknown(item)
        }

        val toolName = resolveToolName(call)
        // param and timeMin both hold timeMin, or an empty string when it is absent.
        val information = ProjectDetailMcpCalendarInformation(
            action = toolName,
            param = parsed.timeMin.orEmpty(),
            timezone = parsed.timezone.orEmpty(),
            timeMin = parsed.timeMin.orEmpty(),
        )
        // Attendees keep trimmed primitive contents with empties and duplicates removed. allDay
        // defaults to false when missing. link is whatever extractUrl returns for the event URL
        // text.
        val events = parsed.events.mapNotNull { raw ->
            if (raw == null) {
                logProjectionEvent(item, "mcp_calendar_event_dropped", "not_object")
                return@mapNotNull null
            }
            ProjectDetailMcpCalendarEvent(
                title = raw.title.orEmpty(),
                start = raw.start.orEmpty(),
                end = raw.end.orEmpty(),
                timezone = raw.timezone.orEmpty(),
                isAllDay = raw.allDay ?: false,
                description = raw.description.orEmpty(),
                location = raw.location.orEmpty(),
                attendees = raw.attendees.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim() }.filter { it.isNotEmpty() }.distinct(),
                eventId = raw.eventId.orEmpty(),
                link = extractUrl(raw.eventUrl.orEmpty()),
                organizer = raw.organizer.orEmpty(),
                status = raw.status.orEmpty(),
            )
        }
        // Unlike the other projectors, this log names the tool through sanitizeItemTitle rather
        // than resolveToolName.
        logProjectionEvent {
            "event=mcp_tool_recognized " +
                "server=${sanitizeName(call.server)} " +
                "tool=${sanitizeItemTitle(call)} " +
                "itemIdHash=${item.stableId.hashCode()} " +
                "eventCount=${events.size}"
        }
        // The resolved tool name serves as both toolName and action, and param comes from the
        // information block.
        return CardItem.CalendarList(
            McpToolCard.CalendarList(
                toolName = toolName,
                toolTypeRaw = "mcpToolCall",
                cardId = item.stableId,
                questionId = item.questionId ?: item.turnId,
                requestId = item.requestId.orEmpty(),
                nodeKey = item.stableId,
                action = toolName,
                param = information.param,
                brief = item.display?.summary.orEmpty(),
                displayName = item.display?.name.orEmpty(),
                rawArgs = call.arguments?.toString().orEmpty(),
                rawResult = call.result?.toString().orEmpty(),
                information = information,
                events = events,
            ),
        )
    }

    fun projectCalendarEvent(
        item: LandeMexItem,
        call: ThreadItem.McpToolCall,
    ): CardItem {
        // Shared by the create and modify tools, and accepts only completed items.
        if (item.lifecycle != ItemStatus.Completed) {
            logProjectionEvent(item, "mcp_calendar_result_invalid", "non_terminal")
            return CardItem.Unknown(item)
        }
        // A null result is logged as missing_arguments, because this path reads event details from
        // the call rather than from a list of results.
        val parsed = call.toCalendarEvent()
        if (parsed == null) {
            logProjectionEvent(item, "mcp_calendar_result_invalid", "missing_arguments")
            return CardItem.Unknown(item)
        }

        val toolName = resolveToolName(call)
        // The trimmed displayName may be empty. It is used as both action and displayName with no
        // fallback to the tool name.
        val action = call.displayName?.trim().orEmpty()
        // The title prefers the parsed summary, then the summary found for a modified event, then
        // an empty string.
        val title = parsed.summary ?: call.findModifiedEventSummary().orEmpty()
        val timezone = parsed.timezone ?: ""
        val location = parsed.location ?: ""
        val description = parsed.description ?: ""
        // Each attendee may be either a JSON primitive or a plain String. Either form is trimmed,
        // then empties and duplicates are dropped.
        val attendees = parsed.attendees.mapNotNull { ((it as? JsonPrimitive)?.contentOrNull ?: it as? String)?.trim() }.filter { it.isNotEmpty() }.distinct()
        val startTime = parsed.startTime ?: ""
        val endTime = parsed.endTime ?: ""
        // The raw frequency is converted into the repeat type the card expects.
        val repeatType = parseRepeatType(parsed.frequency)
        val eventId = parsed.eventId ?: ""

        // param is set to the timezone here, whereas the listing path uses timeMin.
        val information = ProjectDetailMcpCalendarInformation(
            action = action,
            param = timezone,
            summary = title,
            location = location,
            timezone = timezone,
            description = description,
            attendees = attendees,
            startTime = startTime,
            endTime = endTime,
            frequency = repeatType,
            eventId = eventId,
        )
        // No counts are logged, because the card describes a single event.
        logProjectionEvent {
            "event=mcp_tool_recognized " +
                "server=${sanitizeName(call.server)} " +
                "tool=${resolveToolName(call)} " +
                "itemIdHash=${item.stableId.hashCode()}"
        }
        return CardItem.CalendarConfirm(
            McpToolCard.CalendarConfirm(
                toolName = toolName,
                toolTypeRaw = "mcpToolCall",
                cardId = item.stableId,
                questionId = item.questionId ?: item.turnId,
                requestId = item.requestId.orEmpty(),
                nodeKey = item.stableId,
                action = action,
                param = information.param,
                brief = item.display?.summary.orEmpty(),
                displayName = action,
                rawArgs = call.arguments?.toString().orEmpty(),
                rawResult = call.result?.toString().orEmpty(),
                information = information,
            ),
        )
    }

    /**
     * A null or blank tool becomes "mcpToolCall". For example, " gmail_x " gives "gmail_x" and "
     * " gives "mcpToolCall".
     */
    fun resolveToolName(call: ThreadItem.McpToolCall): String {
        return call.tool?.trim().orEmpty().ifBlank { "mcpToolCall" }
    }

    /**
     * Builds a single-line key=value record of event, server, tool, id hash and reason, then hands
     * it to the gated helper.
     */
    fun logProjectionEvent(
        item: LandeMexItem,
        event: String,
        reason: String,
    ) {
        logProjectionEvent {
            // Content is read again so the method also works for non-tool items, where call is
            // null and tool logs as "unknown".
            val call = item.content as? ThreadItem.McpToolCall
            buildString {
                append("event=").append(event).append(' ')
                append("server=").append(sanitizeName(call?.server)).append(' ')
                append("tool=").append(call?.let { sanitizeItemTitle(it) }.orEmpty().ifBlank { "unknown" }).append(' ')
                append("itemIdHash=").append(item.stableId.hashCode())
                append(" reason=").append(reason)
            }
        }
    }

    /**
     * Because the helper is inline and takes a lambda, the message string is built only after both
     * gates pass. alwaysLog bypasses the enabled flag.
     */
    private inline fun logProjectionEvent(message: () -> String) {
        if (!LogRegistry.isLoggingEnabled() && !LogRegistry.alwaysLog) return
        // With no registered loggers, the message lambda is never invoked.
        if (LogRegistry.loggers().isEmpty()) return

        val msg = message()
        for (logger in LogRegistry.loggers()) {
            // Every logger receives the same fixed tag and message, with null as the third
            // argument.
            logger.d("chat.project.detail.code_native.feed", msg, null)
        }
    }
}
