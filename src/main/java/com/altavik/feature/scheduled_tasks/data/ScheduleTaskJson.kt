/*
 * Builds the JSON bodies for scheduled-task patch and upsert requests, and turns search-source
 * data read from the wire into a set of SearchSource values. Both request builders use two shared
 * helpers: putSearchSources writes sources as a key array in enum order, and defaultEverySeconds
 * fills in an interval for interval-style schedules. The patch builder writes only the fields that
 * are set. The upsert builder always writes its required fields.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Returns the first non-blank value, checking fileName, content, artifactId, attachmentId, fileId
 * and then cardType; if every earlier value is blank, it returns cardType even when that is blank
 * too.
 */
internal fun SchedulerRunArtifact.firstNonBlankText(): String =
    fileName.ifBlank { content }
        .ifBlank { artifactId }
        .ifBlank { attachmentId }
        .ifBlank { fileId }
        .ifBlank { cardType }

/**
 * Walks SearchSource.entries rather than the set, so the array order is fixed by the enum and does
 * not depend on the set's iteration order.
 */
private fun JsonObjectBuilder.putSearchSources(sources: Set<SearchSource>) {
    putJsonArray("search_sources") {
        for (source in SearchSource.entries) {
            if (source in sources) add(source.key)
        }
    }
}

/**
 * Parses the wire `search_sources` list into the known [SearchSource]
 * values, in canonical enum order. When the list is present (even empty)
 * it alone decides the result; when it is missing, the legacy
 * [searchScope] string is used, and an unknown or missing scope yields
 * an empty set.
 */
private fun resolveSearchSources(
    explicit: List<String>?,
    searchScope: String?,
): Set<SearchSource> = when {
    // An unrecognised key maps to no entry, and a repeated key still adds its source only once, so
    // the result never holds more than the known entries.
    explicit != null -> buildSet {
        for (source in SearchSource.entries) {
            if (explicit.any { SearchSource.fromKey(it) == source }) add(source)
        }
    }
    else -> when (searchScope?.trim()) {
        "web_only" -> setOf(SearchSource.WEB)
        "voice_minutes_only" -> setOf(SearchSource.VOICE_MINUTES)
        "voice_minutes_and_web" -> setOf(SearchSource.WEB, SearchSource.VOICE_MINUTES)
        else -> emptySet()
    }
}

/**
 * For kinds starting with "every" or "interval" (any case), a null, zero or negative interval
 * becomes 3600; for example ("Interval", 0) gives 3600, while ("cron", null) stays null.
 */
private fun defaultEverySeconds(scheduleKind: String, everySeconds: Int?): Int? = when {
    scheduleKind.startsWith("every", ignoreCase = true) ||
        scheduleKind.startsWith("interval", ignoreCase = true) ->
        if (everySeconds != null && everySeconds > 0) everySeconds else 3600
    else -> everySeconds
}

/** Wire-read resolver for a server-side scheduled task. */
internal fun CreationScheduleTaskItem.creationSearchSources(): Set<SearchSource> =
    resolveSearchSources(searchSources, searchScope)

/**
 * Wire-read resolver for a template. Uses the same precedence as
 * [creationSearchSources].
 */
internal fun ScheduleRecTemplateItem.templateSearchSources(): Set<SearchSource> =
    resolveSearchSources(searchSources, searchScope)

/**
 * Any field left null is omitted from the object.
 */
internal fun ScheduleTaskPatchRequest.toJson(): JsonObject = buildJsonObject {
    if (sessionId != null) put("session_id", sessionId)
    if (name != null) put("name", name)
    if (prompt != null) put("prompt", prompt)
    if (scheduleKind != null) put("schedule_kind", scheduleKind)
    if (cronExpr != null) put("cron_expr", cronExpr)
    // When scheduleKind is set, every_seconds is always written, as JSON null if no interval
    // applies; without a kind, everySeconds is sent as given with no defaulting.
    if (scheduleKind != null) {
        val secondsToSend = defaultEverySeconds(scheduleKind, everySeconds)
        if (secondsToSend != null) {
            put("every_seconds", secondsToSend)
        } else {
            put("every_seconds", JsonNull)
        }
    } else if (everySeconds != null) {
        put("every_seconds", everySeconds)
    }
    if (atTime != null) put("at_time", atTime)
    if (scheduleTimezone != null) put("schedule_timezone", scheduleTimezone)
    if (model != null) put("model", model)
    if (mode != null) put("mode", mode)
    if (channelType != null) put("channel_type", channelType)
    // clearBindingKey takes precedence over bindingKey and sends an empty string.
    if (clearBindingKey) {
        put("binding_key", "")
    } else if (bindingKey != null) {
        put("binding_key", bindingKey)
    }
    if (enabled != null) put("enabled", enabled)
    if (disableHistoryContext != null) put("disable_history_context", disableHistoryContext)
    if (timeoutSeconds != null) put("timeout_seconds", timeoutSeconds)
    if (deleteAfterRun != null) put("delete_after_run", deleteAfterRun)
    if (misfireGraceSeconds != null) put("misfire_grace_seconds", misfireGraceSeconds)
    // Default omits the key, Disabled sends explicit null, and Selected sends an array, which can
    // be empty.
    when (val c = searchSources) {
        SearchSourceChoice.Default -> {}
        SearchSourceChoice.Disabled -> put("search_sources", JsonNull)
        is SearchSourceChoice.Selected -> putSearchSources(c.sources)
    }
}

/**
 * Every required field is written unconditionally, and every_seconds is always present, as JSON
 * null when defaultEverySeconds returns null.
 */
internal fun ScheduleTaskUpsertRequest.toJson(): JsonObject = buildJsonObject {
    put("session_id", sessionId)
    put("name", name)
    put("prompt", prompt)
    put("enabled", enabled)
    put("disable_history_context", disableHistoryContext)
    put("model", model)
    put("schedule_kind", scheduleKind)
    if (scheduleTimezone != null) put("schedule_timezone", scheduleTimezone)
    val secondsToSend = defaultEverySeconds(scheduleKind, everySeconds)
    if (secondsToSend != null) {
        put("every_seconds", secondsToSend)
    } else {
        put("every_seconds", JsonNull)
    }
    if (cronExpr != null) put("cron_expr", cronExpr)
    if (atTime != null) put("at_time", atTime)
    if (bindingKey != null) put("binding_key", bindingKey)
    // Don't emit the field for an empty set.
    searchSources?.toSet()?.takeIf { it.isNotEmpty() }?.let { putSearchSources(it) }
}
