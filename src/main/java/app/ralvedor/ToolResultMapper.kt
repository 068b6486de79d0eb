/*
 * Turns the JSON of an MCP tool call's arguments and result into typed fact objects: calendar
 * listings, calendar event writes, summaries of modified events, drive listings and email
 * searches. The calendar and drive entry points first look for a structured payload under the
 * result's "_meta" object. If that is missing or rejected, they parse each text block of the
 * result's "content" array as JSON. The private readers accept only non-blank primitive values and
 * try several key spellings in a fixed order for each field. In the calendar and drive builders,
 * any breach of a per-field length, a per-list count or a running UTF-8 byte budget makes the
 * whole listing null rather than partial.
 */
package app.ralvedor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/**
 * Tries the "_meta" calendar payload first and then the text blocks, and passes the call's
 * arguments to the builder as a per-field fallback for calendarId, query, timezone and the time
 * range.
 */
fun ThreadItem.McpToolCall.parseCalendarSearch(): LandeMexMcpCalendarListFacts? {
    val calendarSearch = result?.let { result -> result.readObject("_meta")?.readObject("altavik/calendarSearch") }
    val calendarSearchEvents = calendarSearch?.get("events")
    // If the "_meta" payload exists but the builder rejects it, control falls through to the text
    // blocks instead of returning null.
    if (calendarSearch != null && calendarSearchEvents is JsonArray) {
        buildCalendarSearchResult(calendarSearch, calendarSearchEvents, arguments)?.let { facts -> return facts }
    }
    // A missing or non-array content field returns null, while a non-object item or a non-string
    // text value only skips that item.
    for (item in result?.get("content") as? JsonArray ?: return null) {
        val content = item as? JsonObject ?: continue
        val rawText = (content["text"] as? JsonPrimitive)?.contentOrNull?.trim() ?: continue
        // Blocks longer than MAX_STRING_LEN * 8, which is 131,072 characters, are skipped before
        // parsing, so they never reach the JSON parser.
        if (rawText.isEmpty() || rawText.length > MAX_STRING_LEN * 8) continue
        // Text that fails to parse, or parses to something other than an object, skips the block
        // instead of failing the call.
        val top = runCatching { Json.parseToJsonElement(rawText) }.getOrNull() as? JsonObject ?: continue
        val events = top["events"] as? JsonArray ?: continue
        // The first text block carrying an events array decides the result, even when it is rejected.
        return buildCalendarSearchResult(top, events, arguments)
    }
    return null
}

/**
 * Reads the requested event from the call's arguments rather than its result, so null arguments
 * give null. The first key wins for each alias pair. For example, "event_id" beats "eventId",
 * which beats "id". Both attendee lists are concatenated in that order, and duplicates are kept.
 */
fun ThreadItem.McpToolCall.toCalendarEvent(): LandeMexMcpCalendarConfirmFacts? {
    val args = arguments ?: return null
    return LandeMexMcpCalendarConfirmFacts(
        summary = args.readStringOrNull("summary"),
        location = args.readStringOrNull("location"),
        timezone = args.readStringOrNull("timezone") ?: args.readStringOrNull("time_zone"),
        organizer = args.readStringOrNull("organizer"),
        description = args.readStringOrNull("description"),
        attendees = args.readStringList("attendees") + args.readStringList("attendee"),
        startTime = args.readStringOrNull("start_time"),
        endTime = args.readStringOrNull("end_time"),
        frequency = args.readStringOrNull("frequency") ?: args.readStringOrNull("recurrence"),
        eventId = args.readStringOrNull("event_id") ?: args.readStringOrNull("eventId") ?: args.readStringOrNull("id"),
    )
}

/**
 * Reads only results of the gcalendar_modify_event tool; leading and trailing spaces in the tool
 * name are ignored.
 */
fun ThreadItem.McpToolCall.findModifiedEventSummary(): String? {
    if (tool?.trim() != "gcalendar_modify_event") return null
    for (item in result?.get("content") as? JsonArray ?: return null) {
        val content = item as? JsonObject ?: continue
        val rawText = (content["text"] as? JsonPrimitive)?.contentOrNull?.trim() ?: continue
        if (rawText.isEmpty() || rawText.length > MAX_STRING_LEN * 8) continue
        val draft = runCatching { Json.parseToJsonElement(rawText) }.getOrNull() as? JsonObject ?: continue
        // A block that parses but yields no summary moves on to the next block, so the first block
        // that has a summary decides the result.
        return pickEventSummary(draft) ?: continue
    }
    return null
}

/**
 * Prefers the new event's summary over the original's, and the top-level form over the one nested
 * under calendar_event_draft. Because summaries are trimmed, {"event":{"summary":"
 * "},"original_event":{"summary":"Standup"}} gives "Standup".
 */
private fun pickEventSummary(draft: JsonObject): String? {
    val calendarEventDraft = draft["calendar_event_draft"] as? JsonObject
    for (candidate in listOf(
        (draft["event"] as? JsonObject)?.readNonBlankString("summary"),
        (calendarEventDraft?.get("event") as? JsonObject)?.readNonBlankString("summary"),
        (draft["original_event"] as? JsonObject)?.readNonBlankString("summary"),
        (calendarEventDraft?.get("original_event") as? JsonObject)?.readNonBlankString("summary"),
    )) {
        if (candidate != null) return candidate
    }
    return null
}

/**
 * The order of preference is the "_meta" search payload, then the "_meta" single-file detail, then
 * the text blocks. A later source is reached only when the earlier ones are missing or rejected.
 */
fun ThreadItem.McpToolCall.parseDriveSearch(): LandeMexMcpDriveListFacts? {
    val meta = result?.readObject("_meta")
    val driveSearch = meta?.readObject("altavik/driveSearch")
    val driveSearchFiles = driveSearch?.get("files")
    if (driveSearch != null && driveSearchFiles is JsonArray) {
        buildDriveSearchResult(driveSearch, driveSearchFiles)?.let { facts -> return facts }
    }
    val driveDetail = meta?.readObject("altavik/driveDetail")
    val driveDetailFile = driveDetail?.get("file")
    if (driveDetail != null && driveDetailFile is JsonObject) {
        buildDriveFileResult(driveDetail, driveDetailFile)?.let { facts -> return facts }
    }
    // For gdrive_get_file_content, text blocks are not read as listings, so without an accepted
    // "_meta" payload the result is null.
    if (tool?.trim() == "gdrive_get_file_content") return null
    // Only the first 32 blocks are examined. Unlike the calendar scan, a rejected block does not
    // end the loop, and later blocks still get a chance.
    for (item in (result?.get("content") as? JsonArray ?: return null).take(32)) {
        val content = item as? JsonObject ?: continue
        val rawText = (content["text"] as? JsonPrimitive)?.contentOrNull?.trim() ?: continue
        if (rawText.isEmpty() || rawText.length > MAX_STRING_LEN * 8) continue
        val top = runCatching { Json.parseToJsonElement(rawText) }.getOrNull() as? JsonObject ?: continue
        val files = top["files"] as? JsonArray ?: continue
        buildDriveSearchResult(top, files)?.let { facts -> return facts }
    }
    return null
}

/**
 * Reads only the "_meta" email payload and has no text-block fallback or size limits. A non-object
 * message becomes a null entry, so positions match the wire array.
 */
fun ThreadItem.McpToolCall.parseEmailSearch(): EmailSearchResult? {
    val emailSearch = result?.readObject("_meta")?.readObject("altavik/emailSearch")
    val messages = emailSearch?.get("messages") as? JsonArray ?: return null
    return EmailSearchResult(
        messages.map { item ->
            val json = item as? JsonObject ?: return@map null
            LandeMexMcpEmailMessageFacts(
                messageId = json.readStringOrNull("messageId"),
                threadId = json.readStringOrNull("threadId"),
                labels = mergeLabels(json.readStringList("labels"), json.readStringList("labelIds")),
                label = json.readStringOrNull("label")?.trim()?.takeIf { it.isNotEmpty() },
                snippet = json.readStringOrNull("snippet"),
                subject = json.readStringOrNull("subject"),
                sender = json.readStringOrNull("sender"),
                body = json.readStringOrNull("body"),
                bodyHtml = json.readStringOrNull("body_html"),
                to = json.readStringOrNull("to"),
                cc = json.readStringOrNull("cc"),
                bcc = json.readStringOrNull("bcc"),
                dateText = json.readStringOrNull("dateText"),
                receivedAt = json.readStringOrNull("receivedAt"),
                unread = json.readBoolean("unread"),
                important = json.readBoolean("important"),
                hasAttachments = json.readBoolean("hasAttachments"),
                bodyTruncated = json.readBoolean("bodyTruncated"),
            )
        },
    )
}

/**
 * This is the limit, in characters, for any single checked field value. Eight times this value
 * caps the length of raw text blocks.
 */
private const val MAX_STRING_LEN: Int = 16_384
/**
 * This byte budget applies to the sum of the projected JSON of all events in one calendar listing.
 */
private const val MAX_CALENDAR_EVENT_BYTES: Int = 96 * 1024
private const val MAX_CALENDAR_EVENTS: Int = 256
/**
 * This byte budget applies to the attendees of one event, and buildParents reuses it for the
 * parents of one file.
 */
private const val MAX_CALENDAR_FIELD_BYTES: Int = 8 * 1024
/**
 * This byte budget covers all files in a drive search combined, and also the single file of a
 * drive detail.
 */
private const val MAX_DRIVE_ITEM_BYTES: Int = 96 * 1024
private const val MAX_DRIVE_ITEMS: Int = 1_000

/**
 * The key sets drive the hasOversized checks. Only keys listed here are length-checked.
 * EVENT_WRITE_KEYS and DRIVE_FILE_KEYS cover every scalar key that toEventEntry and buildDriveFile
 * read.
 */
private val CALENDAR_QUERY_KEYS = setOf("calendarId", "calendar_id", "query", "timezone", "time_zone", "timeMin", "time_min", "timeMax", "time_max")
private val EVENT_WRITE_KEYS = setOf("title", "summary", "start", "startTime", "start_time", "end", "endTime", "end_time", "timezone", "time_zone", "allDay", "is_all_day", "description", "location", "eventId", "event_id", "id", "eventUrl", "event_url", "link", "webLink", "web_link", "organizer", "status")
private val SEARCH_KEYS = setOf("query", "q", "keyword", "path", "totalCount", "total_count", "resultCount", "result_count", "provider", "redacted")
private val DRIVE_FILE_KEYS = setOf("fileId", "file_id", "id", "name", "kind", "mimeType", "mime_type", "size", "modifiedAt", "modified_at", "modifiedTime", "modified_time", "fileUrl", "file_url", "webViewLink", "web_view_link", "path", "folderId", "folder_id", "createdTime", "created_time", "created", "type", "fileExtension", "file_extension", "status")

/**
 * Measures the serialized JSON, so string quotes and escapes count. For example, the string ab
 * measures 4 bytes, not 2.
 */
private fun utf8Length(value: JsonElement): Int = value.toString().toByteArray(Charsets.UTF_8).size

private fun JsonObject.readObject(key: String): JsonObject? = this[key] as? JsonObject

/**
 * Accepts number and boolean primitives through their content. It rejects blank strings but does
 * not trim, so " x " keeps its spaces.
 */
private fun JsonObject.readStringOrNull(key: String): String? = (this[key] as? JsonPrimitive)
    ?.contentOrNull
    ?.takeIf { it.isNotBlank() }

private fun JsonObject.readStringList(key: String): List<String> = (this[key] as? JsonArray)
    ?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
    ?.filter { it.isNotBlank() }
    ?: emptyList()

private fun JsonObject.readFirstString(vararg keys: String): String? = keys
    .firstNotNullOfOrNull { key -> readStringOrNull(key) }

/**
 * Accepts numeric strings as well as JSON numbers. A negative or out-of-range value falls through
 * to the next key, so totalCount "-1" with total_count "5" gives 5, and "3.0" is rejected.
 */
private fun JsonObject.readFirstInt(vararg keys: String): Int? = keys
    .firstNotNullOfOrNull { key ->
        readStringOrNull(key)?.toLongOrNull()?.takeIf { it in 0..Int.MAX_VALUE }?.toInt()
    }

/**
 * Negative and non-integer sizes give null rather than an error.
 */
private fun JsonObject.readLong(key: String): Long? = readStringOrNull(key)?.toLongOrNull()?.takeIf { it >= 0 }

private fun JsonObject.readBoolean(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

/**
 * Unlike readStringOrNull, this trims the value, so a summary of spaces counts as missing.
 */
private fun JsonObject.readNonBlankString(key: String): String? = (this[key] as? JsonPrimitive)
    ?.contentOrNull
    ?.trim()
    ?.takeIf { it.isNotEmpty() }

/**
 * Labels are trimmed and empty ones dropped, and the first occurrence is kept. For example, ["
 * INBOX","UNREAD"] with ["INBOX"] gives ["INBOX","UNREAD"].
 */
private fun mergeLabels(vararg labels: List<String>): List<String> = labels
    .flatMap { it }
    .map { it.trim() }
    .filter { it.isNotEmpty() }
    .distinct()

/**
 * Compares the character length of the content of any primitive under the listed keys. Objects or
 * arrays under those keys are not checked here.
 */
private fun JsonObject.hasOversizedEventField(): Boolean = EVENT_WRITE_KEYS.any { key ->
    (this[key] as? JsonPrimitive)?.content?.length?.let { it > MAX_STRING_LEN } == true
}

private fun JsonObject.hasOversizedCalendarField(): Boolean = CALENDAR_QUERY_KEYS.any { key ->
    (this[key] as? JsonPrimitive)?.content?.length?.let { it > MAX_STRING_LEN } == true
}

private fun JsonObject.hasOversizedSearchField(): Boolean = SEARCH_KEYS.any { key ->
    (this[key] as? JsonPrimitive)?.content?.length?.let { it > MAX_STRING_LEN } == true
}

private fun JsonObject.hasOversizedDriveField(): Boolean = DRIVE_FILE_KEYS.any { key ->
    (this[key] as? JsonPrimitive)?.content?.length?.let { it > MAX_STRING_LEN } == true
}

/**
 * Returns present=false when neither key holds an array, so callers can tell an absent field from
 * an empty one. A null return rejects the whole event.
 */
private fun buildAttendees(event: JsonObject): CalendarAttendeesProjection? {
    val lists = listOfNotNull(event["attendees"] as? JsonArray, event["attendee"] as? JsonArray)
    if (lists.isEmpty()) return CalendarAttendeesProjection(emptyList(), buildJsonArray {}, present = false)
    val values = mutableListOf<String>()
    val json = mutableListOf<JsonElement>()
    var count = 0
    var bytes = 0
    for (array in lists) {
        for (item in array) {
            // Non-primitive items are counted before being skipped, so a 65th item across both
            // lists rejects the event even if some items are objects.
            if (++count > 64) return null
            val primitive = item as? JsonPrimitive ?: continue
            // The budget test subtracts from the limit. With bytes at 8,000 and a 200-byte
            // primitive, 8,000 > 8,192 - 200 = 7,992, so the event is rejected.
            if (primitive.content.length > MAX_STRING_LEN || bytes > MAX_CALENDAR_FIELD_BYTES - utf8Length(primitive)) return null
            bytes += utf8Length(primitive)
            json += primitive
            // JSON nulls and blank strings stay in the measured JSON copy but are left out of the
            // trimmed values.
            primitive.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }?.let(values::add)
        }
    }
    return CalendarAttendeesProjection(values, JsonArray(json), present = true)
}

/**
 * The size cap counts every item, including non-primitive ones that the loop later skips.
 */
private fun buildParents(file: JsonObject): DriveParentsProjection? {
    val parents = file["parents"] as? JsonArray ?: return DriveParentsProjection(emptyList(), buildJsonArray {}, present = false)
    if (parents.size > 64) return null
    val values = mutableListOf<String>()
    val json = mutableListOf<JsonElement>()
    var bytes = 0
    for (item in parents) {
        val primitive = item as? JsonPrimitive ?: continue
        if (primitive.content.length > MAX_STRING_LEN || bytes > MAX_CALENDAR_FIELD_BYTES - utf8Length(primitive)) return null
        bytes += utf8Length(primitive)
        json += primitive
        primitive.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }?.let(values::add)
    }
    return DriveParentsProjection(values, JsonArray(json), present = true)
}

/**
 * Builds both the facts and a canonical JSON copy with one spelling per key. The copy is what
 * buildCalendarSearchResult measures against the byte budget.
 */
private fun toEventEntry(event: JsonObject): CalendarEventProjection? {
    if (event.hasOversizedEventField()) return null
    val attendees = buildAttendees(event) ?: return null
    val facts = LandeMexMcpCalendarEventFacts(
        title = event.readFirstString("title", "summary"),
        start = event.readFirstString("start", "startTime", "start_time"),
        end = event.readFirstString("end", "endTime", "end_time"),
        timezone = event.readFirstString("timezone", "time_zone"),
        allDay = event.readBoolean("allDay") ?: event.readBoolean("is_all_day"),
        description = event.readStringOrNull("description"),
        location = event.readStringOrNull("location"),
        attendees = attendees.values.map(::JsonPrimitive),
        eventId = event.readFirstString("eventId", "event_id", "id"),
        eventUrl = event.readFirstString("eventUrl", "event_url", "link", "webLink", "web_link"),
        organizer = event.readStringOrNull("organizer"),
        status = event.readStringOrNull("status"),
    )
    val json = buildJsonObject {
        facts.title?.let { put("title", it) }
        facts.start?.let { put("start", it) }
        facts.end?.let { put("end", it) }
        facts.timezone?.let { put("timezone", it) }
        facts.allDay?.let { put("allDay", it) }
        facts.description?.let { put("description", it) }
        facts.location?.let { put("location", it) }
        // The raw attendee primitives are measured, not the trimmed values, and an empty but
        // present array still adds the key.
        if (attendees.present) put("attendees", attendees.json)
        facts.eventId?.let { put("eventId", it) }
        facts.eventUrl?.let { put("eventUrl", it) }
        facts.organizer?.let { put("organizer", it) }
        facts.status?.let { put("status", it) }
    }
    return CalendarEventProjection(facts, json)
}

/**
 * The listing is all or nothing. A non-object event, a rejected event or an overrun of the 96 KiB
 * budget gives null. Oversized query fields in the arguments also reject it, even when the
 * container supplies every value.
 */
private fun buildCalendarSearchResult(container: JsonObject, events: JsonArray, fallbackArguments: JsonObject?): LandeMexMcpCalendarListFacts? {
    if (events.size > MAX_CALENDAR_EVENTS || container.hasOversizedCalendarField() || fallbackArguments?.hasOversizedCalendarField() == true) return null
    val entries = mutableListOf<LandeMexMcpCalendarEventFacts>()
    var bytes = 0
    for (eventElement in events) {
        // A single non-object element rejects the whole list here, whereas the drive builder keeps
        // a null placeholder for it.
        val event = eventElement as? JsonObject ?: return null
        val entry = toEventEntry(event) ?: return null
        if (bytes > MAX_CALENDAR_EVENT_BYTES - utf8Length(entry.json)) return null
        bytes += utf8Length(entry.json)
        entries += entry.facts
    }
    return LandeMexMcpCalendarListFacts(
        calendarId = container.readFirstString("calendarId", "calendar_id") ?: fallbackArguments?.readFirstString("calendarId", "calendar_id"),
        query = container.readStringOrNull("query") ?: fallbackArguments?.readStringOrNull("query"),
        timezone = container.readFirstString("timezone", "time_zone") ?: fallbackArguments?.readFirstString("timezone", "time_zone"),
        timeMin = container.readFirstString("timeMin", "time_min") ?: fallbackArguments?.readFirstString("timeMin", "time_min"),
        timeMax = container.readFirstString("timeMax", "time_max") ?: fallbackArguments?.readFirstString("timeMax", "time_max"),
        events = entries,
    )
}

/**
 * This mirrors toEventEntry: fields are length-checked, parents are projected, and a canonical
 * JSON copy is built for byte accounting.
 */
private fun buildDriveFile(file: JsonObject): DriveFileProjection? {
    if (file.hasOversizedDriveField()) return null
    val parents = buildParents(file) ?: return null
    val facts = LandeMexMcpDriveFileFacts(
        fileId = file.readFirstString("fileId", "file_id", "id"),
        name = file.readStringOrNull("name"),
        kind = file.readStringOrNull("kind"),
        mimeType = file.readFirstString("mimeType", "mime_type"),
        size = file.readLong("size"),
        modifiedAt = file.readFirstString("modifiedAt", "modified_at", "modifiedTime", "modified_time"),
        fileUrl = file.readFirstString("fileUrl", "file_url", "webViewLink", "web_view_link"),
        path = file.readStringOrNull("path"),
        folderId = file.readFirstString("folderId", "folder_id"),
        createdTime = file.readFirstString("createdTime", "created_time"),
        created = file.readStringOrNull("created"),
        type = file.readStringOrNull("type"),
        parents = parents.values.map(::JsonPrimitive),
        fileExtension = file.readFirstString("fileExtension", "file_extension"),
        status = file.readStringOrNull("status"),
    )
    val json = buildJsonObject {
        facts.fileId?.let { put("fileId", it) }
        facts.name?.let { put("name", it) }
        facts.kind?.let { put("kind", it) }
        facts.mimeType?.let { put("mimeType", it) }
        facts.size?.let { put("size", it) }
        facts.modifiedAt?.let { put("modifiedAt", it) }
        facts.fileUrl?.let { put("fileUrl", it) }
        facts.path?.let { put("path", it) }
        facts.folderId?.let { put("folderId", it) }
        facts.createdTime?.let { put("createdTime", it) }
        facts.created?.let { put("created", it) }
        facts.type?.let { put("type", it) }
        if (parents.present) put("parents", parents.json)
        facts.fileExtension?.let { put("fileExtension", it) }
        facts.status?.let { put("status", it) }
    }
    return DriveFileProjection(facts, json)
}

/**
 * A non-object file becomes a null entry that keeps its index. A rejected object file, or an
 * overrun of the byte budget, rejects the whole listing.
 */
private fun buildDriveSearchResult(body: JsonObject, files: JsonArray): LandeMexMcpDriveListFacts? {
    if (files.size > MAX_DRIVE_ITEMS || body.hasOversizedSearchField()) return null
    val drives = mutableListOf<LandeMexMcpDriveFileFacts?>()
    var bytes = 0
    for (fileElement in files) {
        val file = fileElement as? JsonObject ?: run {
            drives += null
            continue
        }
        val file2 = buildDriveFile(file) ?: return null
        if (bytes > MAX_DRIVE_ITEM_BYTES - utf8Length(file2.json)) return null
        bytes += utf8Length(file2.json)
        drives += file2.facts
    }
    return LandeMexMcpDriveListFacts(
        query = body.readFirstString("query", "q", "keyword", "path"),
        totalCount = body.readFirstInt("totalCount", "total_count", "resultCount", "result_count"),
        files = drives,
        provider = body.readStringOrNull("provider"),
        redacted = body.readBoolean("redacted"),
    )
}

/**
 * A detail payload becomes a one-file listing with query null and totalCount 1, whatever the body
 * says. The body is only checked for oversized search fields.
 */
private fun buildDriveFileResult(body: JsonObject, wireFile: JsonObject): LandeMexMcpDriveListFacts? {
    if (body.hasOversizedSearchField()) return null
    val driveFile = buildDriveFile(wireFile) ?: return null
    // The single projected file must fit within MAX_DRIVE_ITEM_BYTES on its own, or the result is
    // null.
    return if (utf8Length(driveFile.json) <= MAX_DRIVE_ITEM_BYTES) {
        LandeMexMcpDriveListFacts(
            query = null,
            totalCount = 1,
            files = listOf(driveFile.facts),
        )
    } else {
        null
    }
}
