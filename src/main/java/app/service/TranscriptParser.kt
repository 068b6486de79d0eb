/*
 * Turns raw JSON messages into VoiceInputTranscript values while remembering the text of earlier
 * final results. Each message is parsed, unwrapped from an optional wrapper object, and its text
 * is read from the first usable key. Final results are appended to the stored text, and other
 * results are shown after it. The instance keeps this state across calls, so messages of one
 * stream must be fed in order to one parser.
 */
package app.service

import app.session.VoiceInputTranscript
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal class TranscriptParser(
    private val json: Json = Json {
        ignoreUnknownKeys = true
    }
) {
    // Grows with every final segment and is never reset in this class.
    private var accumulatedText = ""
    private var lastPartial = ""

    fun parseTranscript(rawText: String): VoiceInputTranscript? {
        // Malformed JSON, a non-object root, or no usable text key yields null and leaves the
        // stored text unchanged.
        val root = parseJsonObject(rawText) ?: return null
        val payload = unwrapPayload(root) ?: return null
        // A key holding JSON null gives null through contentOrNull and falls through to the next
        // key. A number is returned as its text.
        val transcriptText = getString(payload, "transcript")
            ?: getString(payload, "text")
            ?: getString(payload, "content")
            ?: return null
        if (transcriptText.isBlank()) {
            return null
        }
        val resultType = getString(payload, "result_type")
            ?: getString(payload, "resultType")
        // Any type other than "final", including a missing one, counts as partial. For example,
        // final "Hello " and then partial "wor" gives "Hello wor", not final. A later final
        // "world" gives "Hello world", final.
        return if (resultType == "final") {
            accumulatedText += transcriptText
            lastPartial = ""
            VoiceInputTranscript(text = accumulatedText, isFinal = true)
        } else {
            lastPartial = transcriptText
            VoiceInputTranscript(text = accumulatedText + transcriptText, isFinal = false)
        }
    }

    private fun parseJsonObject(text: String): JsonObject? {
        return try {
            val parsed = json.parseToJsonElement(text)
            if (parsed is JsonObject) parsed else null
        } catch (e: Exception) {
            null
        }
    }

    // The transcript fields may be nested under "content", "data" or "result".
    private fun unwrapPayload(payload: JsonObject): JsonObject? {
        // Only the first key holding an object is used. A string "content" is not an object, so
        // the root stays the payload and that string is then read as the text.
        getObject(payload, "content")?.let { return it }
        getObject(payload, "data")?.let { return it }
        getObject(payload, "result")?.let { return it }
        return payload
    }

    private fun getObject(payload: JsonObject, key: String): JsonObject? {
        return payload[key] as? JsonObject
    }

    private fun getString(payload: JsonObject, key: String): String? {
        val value = payload[key] as? JsonPrimitive ?: return null
        return value.contentOrNull
    }
}
