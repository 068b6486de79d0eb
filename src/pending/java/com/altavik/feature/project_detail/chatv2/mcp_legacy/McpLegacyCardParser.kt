/*
 * Turns a chat node that carries a reference payload into a typed MCP tool card for email search,
 * email drafts, calendar writes, calendar reads or drive. buildCard picks a builder from the
 * trimmed tool name using ToolNameSets. Each builder gathers the shared fields through
 * buildBaseFields, takes a card-specific param and details from the args JSON, and decodes result
 * lists through decodeList, which first unwraps JSON that arrived as a string. The to*Card methods
 * then assemble the matching McpToolCard subtype. The class has no mutable state, so its methods
 * need no call order.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import app.chat3.CardPayload
import app.chat3.ChatV2Node
import app.chat3.ToolNameSets
import app.landemex.LogRegistry
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import app.projectdetail.mcp.asObject
import app.projectdetail.mcp.asStringOrEmpty
import app.projectdetail.mcp.asStringValue
import app.projectdetail.mcp.getFirstString
import app.projectdetail.mcp.getStringList
import app.projectdetail.mcp.jsonConfig
import java.util.Locale

internal class McpLegacyCardParser {

    /**
     * Holds the fields every card type shares. buildBaseFields fills it once, and the to*Card
     * methods copy it field by field. cardId and nodeKey both come from node.nodeKey, so they are
     * always equal.
     */
    data class BaseCardFields(
        val toolName: String,
        val toolTypeRaw: String,
        val cardId: String,
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
        val action: String,
        val brief: String,
        val displayName: String,
        val rawArgs: String,
        val rawResult: String,
    )

    fun buildCard(node: ChatV2Node): McpToolCard? {
        /**
         * Only reference payloads can become cards; every other payload type yields null.
         */
        val payload = node.payload as? CardPayload.ReferencePayload ?: return null
        /**
         * Trimming lets names with stray whitespace still match the sets. A null name becomes an
         * empty string before the lookups.
         */
        val toolName = payload.toolName?.trim().orEmpty()

        /**
         * This check runs before any set lookup, so a timezone tool never gets a card, even if its
         * name also appears in one of the sets below.
         */
        if (ToolNameSets.isTimezoneTool(toolName)) {
            return null
        }

        /**
         * The first set that matches wins, in this order. The trimmed name goes to each builder's
         * action parameter, but buildBaseFields stores it as the card's toolName; the card's
         * action comes from resolveToolName instead.
         */
        return when {
            ToolNameSets.searchTools.contains(toolName) -> buildEmailCard(node, payload, toolName)
            ToolNameSets.draftTools.contains(toolName) -> buildEmailDraftCard(node, payload, toolName)
            ToolNameSets.calendarWriteTools.contains(toolName) -> buildCalendarCard(node, payload, toolName)
            ToolNameSets.calendarReadTools.contains(toolName) -> buildCalendarEventsCard(node, payload, toolName)
            ToolNameSets.driveTools.contains(toolName) -> buildDriveCard(node, payload, toolName)
            else -> null
        }
    }

    /**
     * A blank brief falls back to summary, and if both are blank or null the result is empty. For
     * example, a brief of "  " with a summary of "Found 3" gives "Found 3".
     */
    fun resolveBrief(payload: CardPayload.ReferencePayload): String =
        payload.brief?.takeIf { it.isNotBlank() }
            ?: payload.summary?.takeIf { it.isNotBlank() }
            ?: ""

    /**
     * Precedence is title, displayName, toolName, rawToolName, the fallback, then "Tool". title is
     * taken whenever it is non-null, with no blank check. toolName here is the untrimmed payload
     * value. For example, with title null, displayName "" and toolName "search", the result is
     * "search".
     */
    fun resolveToolName(payload: CardPayload.ReferencePayload, fallback: String): String =
        payload.title
            ?: payload.displayName?.takeIf { it.isNotBlank() }
            ?: payload.toolName?.takeIf { it.isNotBlank() }
            ?: payload.rawToolName?.takeIf { it.isNotBlank() }
            ?: fallback.ifBlank { "Tool" }

    /**
     * The action fallback is the node's raw card type. rawArgs and rawResult keep the payload's
     * args and result as text, whatever shape they had.
     */
    fun buildBaseFields(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        toolName: String,
    ): BaseCardFields =
        BaseCardFields(
            toolName = toolName,
            toolTypeRaw = payload.toolType.raw,
            cardId = node.nodeKey,
            questionId = node.questionId,
            requestId = node.requestId,
            nodeKey = node.nodeKey,
            action = resolveToolName(payload, node.cardType.rawType),
            brief = resolveBrief(payload),
            displayName = payload.displayName.orEmpty(),
            rawArgs = asStringOrEmpty(payload.args),
            rawResult = asStringOrEmpty(payload.result),
        )

    /**
     * param is the string getFirstString finds under query, q or keyword. If args is not an
     * object, or that string is null or blank, the payload summary is used, or an empty string
     * when the summary is null.
     */
    fun buildEmailCard(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        action: String,
    ): McpToolCard.EmailSearch =
        toEmailCard(
            base = buildBaseFields(node, payload, action),
            param = (payload.args.asObject()?.let { args ->
                args.getFirstString("query", "q", "keyword")
                    ?.takeIf { it.isNotBlank() }
            } ?: payload.summary.orEmpty()),
            emails = decodeList(payload.result, ProjectDetailMcpEmail.serializer()),
        )

    fun buildEmailDraftCard(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        action: String,
    ): McpToolCard.EmailDraft {
        // args is null when the payload args are not a JSON object, and every draft field then
        // becomes "".
        val args = payload.args.asObject()
        // List fields are joined with ", ", so a to list of ["Ann", "Bo"] becomes "Ann, Bo".
        val draft = ProjectDetailMcpEmailDraft(
            to = args?.getStringList("to")?.joinToString(", ").orEmpty(),
            subject = args?.getFirstString("subject", "subj").orEmpty(),
            body = args?.getFirstString("body").orEmpty(),
            cc = args?.getStringList("cc")?.joinToString(", ").orEmpty(),
            bcc = args?.getStringList("bcc")?.joinToString(", ").orEmpty(),
        )
        return toEmailDraftCard(
            base = buildBaseFields(node, payload, action),
            param = draft.param,
            emailDraft = draft,
        )
    }

    fun buildCalendarCard(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        action: String,
    ): McpToolCard.CalendarConfirm {
        // The action passed here comes from the same inputs buildBaseFields uses, so
        // calendarInfo.action equals the card's action.
        val calendarInformation = parseCalendarInformation(payload, resolveToolName(payload, node.cardType.rawType))
        return toCalendarCard(
            base = buildBaseFields(node, payload, action),
            param = calendarInformation.param,
            calendarInfo = calendarInformation,
        )
    }

    fun buildCalendarEventsCard(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        action: String,
    ): McpToolCard.CalendarList {
        // Event details come from args, while the event list is decoded from result. An
        // undecodable result gives an empty events list rather than failing the card.
        val calendarInformation = parseCalendarInformation(payload, resolveToolName(payload, node.cardType.rawType))
        return toCalendarEventsCard(
            base = buildBaseFields(node, payload, action),
            param = calendarInformation.param,
            calendarInfo = calendarInformation,
            events = decodeList(payload.result, ProjectDetailMcpCalendarEvent.serializer()),
        )
    }

    fun buildDriveCard(
        node: ChatV2Node,
        payload: CardPayload.ReferencePayload,
        action: String,
    ): McpToolCard.Drive {
        // Unlike the email card, path is also accepted as a key, and there is no summary fallback,
        // so a missing key gives an empty param.
        val args = payload.args.asObject()
        return toDriveCard(
            base = buildBaseFields(node, payload, action),
            param = args?.getFirstString("query", "q", "keyword", "path").orEmpty(),
            driveItems = decodeList(payload.result, ProjectDetailMcpDriveItem.serializer()),
        )
    }

    fun parseCalendarInformation(
        payload: CardPayload.ReferencePayload,
        action: String,
    ): ProjectDetailMcpCalendarInformation {
        val json = payload.args.asObject()
        // frequency wins over recurrence whenever the key exists. A JSON null value is a JsonNull
        // element, not a Kotlin null, so in that case recurrence is not consulted.
        val frequencyJson = json?.get("frequency") ?: json?.get("recurrence")
        // param prefers time_min and falls back to the timezone keys, while timeZone reads only
        // the timezone keys. attendees accepts either the plural or the singular key.
        return ProjectDetailMcpCalendarInformation(
            action = action,
            param = json?.getFirstString("time_min", "timezone", "time_zone").orEmpty(),
            summary = json?.getFirstString("summary").orEmpty(),
            location = json?.getFirstString("location").orEmpty(),
            timeZone = json?.getFirstString("timezone", "time_zone").orEmpty(),
            organizer = json?.getFirstString("organizer").orEmpty(),
            description = json?.getFirstString("description").orEmpty(),
            attendees = json?.getStringList("attendees", "attendee").orEmpty(),
            startTime = json?.getFirstString("start_time").orEmpty(),
            endTime = json?.getFirstString("end_time").orEmpty(),
            timeMin = json?.getFirstString("time_min").orEmpty(),
            frequency = parseRepeatType(frequencyJson),
            eventId = json?.getFirstString("event_id", "eventId", "id").orEmpty(),
        )
    }

    /**
     * The value is trimmed and lowercased with Locale.ROOT, so "  Weekly " matches "weekly" and
     * gives Weekly. A null, unknown or unreadable value gives NoRepeat.
     */
    fun parseRepeatType(element: JsonElement?): McpRepeatType =
        when (element.asStringValue()?.trim().orEmpty().lowercase(Locale.ROOT)) {
            "1", "daily", "day", "everyday" -> McpRepeatType.Everyday
            "2", "weekly", "week", "weekday", "every week" -> McpRepeatType.Weekly
            "3", "monthly", "month", "every month" -> McpRepeatType.Monthly
            else -> McpRepeatType.NoRepeat
        }

    /**
     * Each to*Card method copies every BaseCardFields value unchanged and adds only param and its
     * own detail value. A field added to BaseCardFields has to be copied in all five methods to
     * reach the cards.
     */
    fun toEmailCard(
        base: BaseCardFields,
        param: String,
        emails: List<ProjectDetailMcpEmail>,
    ): McpToolCard.EmailSearch =
        McpToolCard.EmailSearch(
            toolName = base.toolName,
            toolTypeRaw = base.toolTypeRaw,
            cardId = base.cardId,
            questionId = base.questionId,
            requestId = base.requestId,
            nodeKey = base.nodeKey,
            action = base.action,
            param = param,
            brief = base.brief,
            displayName = base.displayName,
            rawArgs = base.rawArgs,
            rawResult = base.rawResult,
            emails = emails,
        )

    fun toEmailDraftCard(
        base: BaseCardFields,
        param: String,
        emailDraft: ProjectDetailMcpEmailDraft,
    ): McpToolCard.EmailDraft =
        McpToolCard.EmailDraft(
            toolName = base.toolName,
            toolTypeRaw = base.toolTypeRaw,
            cardId = base.cardId,
            questionId = base.questionId,
            requestId = base.requestId,
            nodeKey = base.nodeKey,
            action = base.action,
            param = param,
            brief = base.brief,
            displayName = base.displayName,
            rawArgs = base.rawArgs,
            rawResult = base.rawResult,
            emailDraft = emailDraft,
        )

    fun toCalendarCard(
        base: BaseCardFields,
        param: String,
        calendarInfo: ProjectDetailMcpCalendarInformation,
    ): McpToolCard.CalendarConfirm =
        McpToolCard.CalendarConfirm(
            toolName = base.toolName,
            toolTypeRaw = base.toolTypeRaw,
            cardId = base.cardId,
            questionId = base.questionId,
            requestId = base.requestId,
            nodeKey = base.nodeKey,
            action = base.action,
            param = param,
            brief = base.brief,
            displayName = base.displayName,
            rawArgs = base.rawArgs,
            rawResult = base.rawResult,
            calendarInfo = calendarInfo,
        )

    fun toCalendarEventsCard(
        base: BaseCardFields,
        param: String,
        calendarInfo: ProjectDetailMcpCalendarInformation,
        events: List<ProjectDetailMcpCalendarEvent>,
    ): McpToolCard.CalendarList =
        McpToolCard.CalendarList(
            toolName = base.toolName,
            toolTypeRaw = base.toolTypeRaw,
            cardId = base.cardId,
            questionId = base.questionId,
            requestId = base.requestId,
            nodeKey = base.nodeKey,
            action = base.action,
            param = param,
            brief = base.brief,
            displayName = base.displayName,
            rawArgs = base.rawArgs,
            rawResult = base.rawResult,
            calendarInfo = calendarInfo,
            events = events,
        )

    fun toDriveCard(
        base: BaseCardFields,
        param: String,
        driveItems: List<ProjectDetailMcpDriveItem>,
    ): McpToolCard.Drive =
        McpToolCard.Drive(
            toolName = base.toolName,
            toolTypeRaw = base.toolTypeRaw,
            cardId = base.cardId,
            questionId = base.questionId,
            requestId = base.requestId,
            nodeKey = base.nodeKey,
            action = base.action,
            param = param,
            brief = base.brief,
            displayName = base.displayName,
            rawArgs = base.rawArgs,
            rawResult = base.rawResult,
            driveItems = driveItems,
        )

    fun unwrapJsonString(element: JsonElement?): JsonElement? {
        // Only a null input returns null; any other element comes back either unwrapped or
        // unchanged.
        var current: JsonElement = element ?: return null

        // Unwraps JSON that arrived encoded as a string, up to two levels deep.
        // Only strings that look like JSON are parsed; other text is left as is.
        repeat(2) {
            if (current is JsonPrimitive) {
                // contentOrNull is null for JsonNull, so that case becomes an empty string and is
                // left alone.
                val raw = (current as JsonPrimitive).contentOrNull?.trim().orEmpty()
                // For example, a string holding "[{…}]" parses to an array. If a parse yields
                // another JSON-looking string, the second pass unwraps that too, while a third
                // level stays a string.
                if (raw.startsWith("{") || raw.startsWith("[")) {
                    // A failed parse returns the current element at once. Because repeat is
                    // inline, this return leaves the whole function, not just one pass.
                    current = runCatching { jsonConfig.parseToJsonElement(raw) }.getOrNull() ?: return current
                }
            }
        }
        return current
    }

    // Arrays decode to a list, a single object to a one-item list; failures are logged and yield an empty list.
    fun <T> decodeList(element: JsonElement?, serializer: KSerializer<T>): List<T> {
        // A null element decodes to an empty list.
        val normalized = unwrapJsonString(element) ?: return emptyList()
        return runCatching {
            // Plain-text strings, numbers, booleans and JsonNull fall to the else branch and give
            // an empty list without logging. For an array, one item that fails to decode makes the
            // whole list decode fail, so no items are kept.
            when (normalized) {
                is JsonArray ->
                    jsonConfig.decodeFromJsonElement(ListSerializer(serializer), normalized)
                is JsonObject ->
                    listOf(jsonConfig.decodeFromJsonElement(serializer, normalized))
                else ->
                    emptyList()
            }
        }.onFailure { throwable ->
            if ((LogRegistry.isEnabled() || LogRegistry.verbose) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=mcp_legacy_parse_failed error=${throwable.message.orEmpty()}"
                LogRegistry.loggers().forEach {
                    it.w("chat.project.detail.feed", message, null)
                }
            }
        }.getOrDefault(emptyList())
    }

    companion object {
        /**
         * Read from ToolNameSets once, when the companion object is initialized.
         */
        val toolNames: Set<String> = ToolNameSets.toolNames
    }
}
