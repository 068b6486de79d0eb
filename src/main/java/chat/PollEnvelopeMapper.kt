/*
 * Checks raw poll-ack and poll-event envelopes against the current session and turns them into
 * typed ChatV2PollAck and ChatV2PollEvent values. Both methods return null for the wrong envelope
 * type, for a session_id naming another session, or when a required field is missing;
 * EnvelopeConverter turns that null into WsUnknown. Fields are read from the envelope's raw map
 * through JsonValues. The nested event_content may be a map or a JSON string, and
 * parseEventContent reduces it to one plain map.
 */
package chat

import app.chat3.ChatMode
import app.chat3.ChatV2Envelope
import app.chat3.ChatV2PollAck
import app.chat3.ChatV2PollEvent
import app.chat3.EnvelopeType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class PollEnvelopeMapper {
    /**
     * Unknown keys are tolerated; this parser is used only to read event_content when it arrives
     * as a string.
     */
    val json = Json {
        ignoreUnknownKeys = true
    }

    fun mapPollAck(sessionId: String, envelope: ChatV2Envelope): ChatV2PollAck? {
        if (envelope.type != EnvelopeType.PollAck) {
            return null
        }

        val source = envelope.raw
        val messageSessionId = JsonValues.getStringValue(source, "session_id")
        // A missing or blank session_id is accepted and replaced by the caller's id; only a
        // non-blank, different id rejects the message.
        if (!messageSessionId.isNullOrBlank() &&
            messageSessionId != sessionId
        ) {
            return null
        }

        // An ack without a non-blank connection_id is dropped.
        val connectionId = JsonValues.getStringValue(source, "connection_id")?.takeIf { it.isNotBlank() }
            ?: return null

        // The session id comes from the message when it is non-blank, and the trace id comes from
        // the envelope unless that is blank, in which case raw trace_id is used.
        return ChatV2PollAck(
            sessionId = messageSessionId?.takeIf { it.isNotBlank() } ?: sessionId,
            projectId = JsonValues.getStringValue(source, "project_id"),
            connectionId = connectionId,
            traceId = envelope.traceId.takeIf { it.isNotBlank() } ?: JsonValues.getStringValue(source, "trace_id"),
            raw = source,
        )
    }

    fun mapPollEvent(sessionId: String, envelope: ChatV2Envelope): ChatV2PollEvent? {
        if (envelope.type != EnvelopeType.PollEvent) {
            return null
        }

        val source = envelope.raw
        val messageSessionId = JsonValues.getStringValue(source, "session_id")
        if (!messageSessionId.isNullOrBlank() &&
            messageSessionId != sessionId
        ) {
            return null
        }

        // Only events without a status or with status 1 are mapped.
        val status = JsonValues.getIntValue(source, "status")
        if (status != null && status != 1) {
            return null
        }

        // A poll event must name a non-blank question_id.
        val questionId = JsonValues.getStringValue(source, "question_id")?.takeIf { it.isNotBlank() }
            ?: return null

        val eventContent = parseEventContent(source["event_content"])
        // The action is read from event_content, and if ChatMode.parse yields null the whole event
        // is dropped.
        val action = ChatMode.parse(JsonValues.getStringValue(eventContent, "action")) ?: return null

        // event_id is preferred, with id as the fallback, and a missing type becomes an empty
        // rawType.
        return ChatV2PollEvent(
            eventId = JsonValues.getStringValue(source, "event_id") ?: JsonValues.getStringValue(source, "id"),
            sessionId = messageSessionId?.takeIf { it.isNotBlank() } ?: sessionId,
            projectId = JsonValues.getStringValue(source, "project_id"),
            action = action,
            questionId = questionId,
            requestId = JsonValues.getStringValue(source, "request_id")?.takeIf { it.isNotBlank() },
            senderConnectionId = JsonValues.getStringValue(source, "connection_id")?.takeIf { it.isNotBlank() },
            status = status,
            rawType = JsonValues.getStringValue(source, "type").orEmpty(),
            raw = source,
        )
    }

    /**
     * Map entries with non-String keys are dropped. A string is parsed as a JSON object, and a
     * parse failure or a non-object value gives an empty map. Any other value also gives an empty
     * map.
     */
    private fun parseEventContent(value: Any?): Map<String, Any?> {
        return when (value) {
            is Map<*, *> -> value.mapNotNull { entry ->
                (entry.key as? String)?.let { key -> key to entry.value }
            }.toMap()

            is String -> runCatching { JsonValues.jsonObjectToMap(json.parseToJsonElement(value).jsonObject) }.getOrElse { emptyMap() }
            else -> emptyMap()
        }
    }
}
