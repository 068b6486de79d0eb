/*
 * Reads a schedule card's JSON into a SchedulePayload and writes one back. Each field is looked up
 * on the card, then its "data" object, then its "schedule_card" object, and for most fields
 * finally in the text of typed message entries. parsePayload also derives the prompt and two
 * display fields, which toJson does not write.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ScheduleJsonMapper {
    fun parsePayload(source: JsonObject, meta: PayloadParseMeta): CardPayload.SchedulePayload {
        val nested = source.getObject("data")
        val scheduleCard = source.getObject("schedule_card")
        val messages = mergeMessages(
            source.getArray("messages"),
            nested?.getArray("messages"),
            scheduleCard?.getArray("messages")
        )
        // mergeMessages lowercases message types, so these keys match any casing in the JSON.
        val messagePrompt = messages["prompt"]
        val messageDescription = messages["description"]

        // A title message wins over title fields, which win over name fields.
        val rawTitle = messages["title"]
            ?: source.lookupString("title", nested, scheduleCard)
            ?: source.lookupString("name", nested, scheduleCard)
        // Here description fields come before message text, while the title above prefers its
        // message.
        val rawDescription = source.lookupString("description", nested, scheduleCard)
            ?: messageDescription
            ?: messagePrompt
            ?: source.lookupString("prompt", nested, scheduleCard)
        // With a non-blank description the prompt equals it; for example, no description fields
        // and a message prompt "Remind me" make both description and prompt "Remind me".
        val prompt = if (rawDescription.isNullOrBlank()) {
            messagePrompt
                ?: source.lookupString("prompt", nested, scheduleCard)
                ?: messageDescription.orEmpty()
        } else {
            rawDescription
        }
        val description = rawDescription.orEmpty()
        val title = rawTitle.orEmpty()

        // Passing messages lets a message whose type is the key, such as "next_fire_at", supply
        // the value as a last resort.
        val nextFireAt = source.lookupString("next_fire_at", nested, scheduleCard, messages)
        val scheduleDisplay = source.lookupString("schedule_display", nested, scheduleCard, messages)
        val atTime = source.lookupString("at_time", nested, scheduleCard, messages)

        // With no next_fire_at the display falls back to the description, and with no
        // schedule_display it falls back to at_time or an empty string.
        return CardPayload.SchedulePayload(
            scheduleId = source.lookupString("schedule_id", nested, scheduleCard, messages).orEmpty(),
            title = title,
            description = description,
            nextFireAt = nextFireAt,
            scheduleKind = source.lookupString("schedule_kind", nested, scheduleCard, messages),
            scheduleDisplay = scheduleDisplay,
            cronExpr = source.lookupString("cron_expr", nested, scheduleCard, messages),
            everySeconds = source.lookupInt("every_seconds", nested, scheduleCard, messages),
            atTime = atTime,
            scheduleTimezone = source.lookupString("schedule_timezone", nested, scheduleCard, messages),
            prompt = prompt,
            displayNextFireAt = nextFireAt ?: description,
            displaySchedule = scheduleDisplay ?: atTime.orEmpty(),
            meta = meta
        )
    }

    /**
     * Blank strings are omitted, and meta and the display fields are not written, so parsing this
     * output recomputes them.
     */
    fun toJson(payload: CardPayload.SchedulePayload): JsonObject = buildJsonObject {
        jsonPut("schedule_id", payload.scheduleId)
        jsonPut("title", payload.title)
        jsonPut("description", payload.description)
        jsonPut("next_fire_at", payload.nextFireAt)
        jsonPut("schedule_kind", payload.scheduleKind)
        jsonPut("schedule_display", payload.scheduleDisplay)
        jsonPut("cron_expr", payload.cronExpr)
        // everySeconds is written whenever it is non-null, zero included.
        payload.everySeconds?.let { put("every_seconds", it) }
        jsonPut("at_time", payload.atTime)
        jsonPut("schedule_timezone", payload.scheduleTimezone)
        jsonPut("prompt", payload.prompt)
    }

    // Maps each message type to its trimmed text, taken from the first non-empty messages array.
    private fun mergeMessages(vararg messageArrays: JsonArray?): Map<String, String> {
        // When several entries share a type, the last one's text is kept.
        val merged = mutableMapOf<String, String>()
        // Only one array is read, and later arrays are not merged in even when they hold other
        // types.
        messageArrays
            .firstOrNull { it != null && it.isNotEmpty() }
            ?.mapNotNull { element ->
            val obj = element.asObject() ?: return@mapNotNull null
            // Entries lacking a type, or lacking all of text, content and value, are skipped.
            val type = obj.getString("type")?.trim()?.lowercase() ?: return@mapNotNull null
            val value = obj.getString("text") ?: obj.getString("content")
                ?: obj.getString("value") ?: return@mapNotNull null
            type to value.trim()
        }?.forEach { (type, value) ->
            merged[type] = value
        }
        return merged
    }

    // Skips null and blank values.
    private fun JsonObjectBuilder.jsonPut(key: String, value: String?) {
        if (value != null && !value.isBlank()) {
            put(key, value)
        }
    }

    // Looks in the card itself, then its nested objects, then the message values.
    private fun JsonObject.lookupInt(
        key: String,
        nested: JsonObject?,
        scheduleCard: JsonObject?,
        messages: Map<String, String>
    ): Int? = getInt(key) ?: nested?.getInt(key) ?: scheduleCard?.getInt(key) ?: messages[key]?.toIntOrNull()

    // Looks in the card itself, then its nested objects, then the message values.
    private fun JsonObject.lookupString(
        key: String,
        nested: JsonObject?,
        scheduleCard: JsonObject?,
        messages: Map<String, String> = emptyMap()
    ): String? = getString(key) ?: nested?.getString(key) ?: scheduleCard?.getString(key) ?: messages[key]
}
