/*
 * Parses one JSON text into a ChatV2Envelope. The root object supplies the type, offset, optional
 * card and event, error text, status and trace id, and JsonValues gives its map form as raw.
 * parseCard reads the card object, filling missing ids from fallback fields and taking the
 * envelope offset when the card has none.
 */
package chat

import app.chat3.CardType
import app.chat3.ChatV2Envelope
import app.chat3.ChatV2EnvelopeCard
import app.chat3.EnvelopeType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** 将 JSON 文本解析为 v2 信封模型。 */
class JsonEventParser {
    /**
     * Lenient mode accepts relaxed JSON, such as unquoted keys and string values.
     */
    private val json: Json =
        Json {
            isLenient = true
        }

    fun parseEvent(jsonText: String): ChatV2Envelope {
        // Malformed text or a root that is not an object throws here, and parseEvent does not
        // catch it.
        val root = json.parseToJsonElement(jsonText).jsonObject
        val raw = JsonValues.toMap(root)
        val type = EnvelopeType.fromWire(root["type"]?.jsonPrimitive?.content)
        val offset = root["offset"]?.let(JsonValues::toIntegerValue)
        // An explicit JSON null card or event is treated as absent instead of failing the
        // jsonObject cast.
        val card = root["card"]?.takeIf { it !is JsonNull }?.jsonObject?.let { parseCard(it, offset) }
        val event = root["event"]?.takeIf { it !is JsonNull }?.jsonObject?.let(JsonValues::toMap)

        // contentOrNull turns a JSON null status or trace id into null, which orEmpty then turns
        // into an empty string.
        return ChatV2Envelope(
            type = type,
            offset = offset,
            card = card,
            event = event,
            errorMessage = extractErrorMessage(root["error"]),
            status = root["status"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            traceId = root["trace_id"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            raw = raw
        )
    }

    /**
     * Each id falls back to a second field when the first is missing or empty: question and
     * request ids use the same keys inside metadata, and card_id uses id. A card without its own
     * offset takes fallbackOffset.
     */
    private fun parseCard(
        obj: JsonObject,
        fallbackOffset: Int?
    ): ChatV2EnvelopeCard = ChatV2EnvelopeCard(
        cardType = CardType.fromValue(obj["card_type"]?.jsonPrimitive?.content),
        questionId =
            obj["question_id"]?.jsonPrimitive?.content
                .orEmpty()
                .ifEmpty {
                    obj["metadata"]?.jsonObject?.get("question_id")?.jsonPrimitive?.content.orEmpty()
                },
        requestId =
            obj["request_id"]?.jsonPrimitive?.content
                .orEmpty()
                .ifEmpty {
                    obj["metadata"]?.jsonObject?.get("request_id")?.jsonPrimitive?.content.orEmpty()
                },
        cardId =
            obj["card_id"]?.jsonPrimitive?.content
                .orEmpty()
                .ifEmpty {
                    obj["id"]?.jsonPrimitive?.content.orEmpty()
                },
        offset = obj["offset"]?.let(JsonValues::toIntegerValue) ?: fallbackOffset,
        raw = JsonValues.toMap(obj)
    )

    /**
     * JsonNull is itself a JsonPrimitive, so it is matched first to give an empty string rather
     * than its text. For an object, message, error and detail are tried in that order, and the
     * first non-blank value is trimmed. Arrays give an empty string.
     */
    private fun extractErrorMessage(element: JsonElement?): String = when (element) {
        null, is JsonNull -> ""
        is JsonPrimitive -> element.content.trim()
        is JsonObject ->
            listOf("message", "error", "detail")
                .asSequence()
                .mapNotNull { key -> element[key]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() } }
                .firstOrNull()
                ?.trim()
                .orEmpty()
        else -> ""
    }
}
