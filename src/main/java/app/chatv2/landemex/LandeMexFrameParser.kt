/*
 * Turns one text frame into a LandeMexFrame by decoding it with a shared lenient Json instance and
 * dispatching on the top-level type field. Pong needs no payload, while poll_ack and poll_event
 * are copied field by field. An appserver_native frame goes through parseAppServerFrame, which
 * checks protocol, session_id and delivery before wrapping the native message. Rejections come
 * back as Invalid or InvalidNativeMessage values rather than as exceptions. The injected
 * classifier is consulted only for accepted native messages, to tag their JSON-RPC kind.
 */
package app.chatv2.landemex

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import app.ralvedor.DeliveryScope
import app.ralvedor.MessageSource
import app.ralvedor.PollAck
import app.ralvedor.PollEvent
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundDelivery
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundEnvelope
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundJsonRpcMessage

class LandeMexFrameParser(
    private val classifier: MessageClassifier,
) {
    /**
     * Lenient mode accepts relaxed JSON such as unquoted keys and strings. It applies both to the
     * frame root and to string-encoded poll event content.
     */
    private val json = Json {
        isLenient = true
    }

    internal fun parseFrame(jsonText: String): LandeMexFrame {
        // Any parse exception and any non-object root, such as an array or a bare number, collapse
        // to null. Malformed text therefore yields Invalid with no raw element, only the text
        // length.
        val root = runCatching { json.parseToJsonElement(jsonText) as? JsonObject }.getOrNull()
            ?: return LandeMexFrame.Invalid(
                reason = "root is not json object",
                raw = null,
                frameLength = jsonText.length,
            )
        // Any type value other than the four listed falls to the else branch and is reported as
        // unsupported.
        return when (root.getStringField("type")) {
            "pong" -> LandeMexFrame.Pong
            "poll_ack" -> LandeMexFrame.PollAck(parsePollAck(root))
            "poll_event" -> LandeMexFrame.PollEvent(parsePollEvent(root))
            "appserver_native" -> parseAppServerFrame(root, jsonText.length)
            else -> LandeMexFrame.Invalid(
                reason = "unsupported code-native frame type",
                raw = root,
                frameLength = jsonText.length,
            )
        }
    }

    /**
     * The checks run in a fixed order: protocol, then session_id, then delivery. The first failure
     * returns Invalid with the root attached. Only after all three pass is the outer envelope
     * built, so a bad message can still be reported against a known session.
     */
    private fun parseAppServerFrame(root: JsonObject, frameLength: Int): LandeMexFrame {
        if (root.getStringField("protocol") != "app-server/v2") {
            return LandeMexFrame.Invalid(
                reason = "unsupported app-server protocol",
                raw = root,
                frameLength = frameLength,
            )
        }
        // A blank session_id such as "   " is rejected the same way as a missing one.
        val sessionId = root.getStringField("session_id")?.takeIf { it.isNotBlank() }
            ?: return LandeMexFrame.Invalid(
                reason = "missing native session_id",
                raw = root,
                frameLength = frameLength,
            )
        // An invalid delivery rejects the whole frame. Valid(null) means the frame had no
        // delivery, and parsing continues with delivery set to null.
        val delivery = when (val result = parseDelivery(root["delivery"])) {
            DeliveryResult.Invalid -> return LandeMexFrame.Invalid(
                reason = "invalid native delivery",
                raw = root,
                frameLength = frameLength,
            )
            is DeliveryResult.Valid -> result.value
        }
        // The outer envelope is built before the message is checked, so that InvalidNativeMessage
        // can still report which session, question and request the frame belonged to.
        val trustedOuter = LandeMexTrustedOuterEnvelope(
            sessionId = sessionId,
            questionId = root.getStringField("question_id"),
            requestId = root.getStringField("request_id"),
            source = MessageSource.fromValue(root.getStringField("source")),
            delivery = delivery,
        )
        val nativeMessage = root["message"] as? JsonObject
            ?: return LandeMexFrame.InvalidNativeMessage(
                outer = trustedOuter,
                reason = "message is not json object",
            )
        val outbound = LandeMexOutboundJsonRpcMessage.fromRaw(nativeMessage)
        // Type and protocol are read again from root. Both are already known to be present here,
        // since the dispatch and the protocol check matched them, so orEmpty never takes effect.
        return LandeMexFrame.NativeEnvelope(
            envelope = LandeMexOutboundEnvelope(
                type = root.getStringField("type").orEmpty(),
                protocol = root.getStringField("protocol").orEmpty(),
                source = MessageSource.fromValue(root.getStringField("source")),
                sessionId = sessionId,
                questionId = root.getStringField("question_id"),
                requestId = root.getStringField("request_id"),
                traceId = root.getStringField("trace_id"),
                delivery = delivery,
                message = outbound,
                projection = root["projection"] as? JsonObject,
            ),
            jsonRpcKind = classifier.classify(outbound),
        )
    }

    // A missing delivery is valid; present fields must be well-typed and the offset a non-negative number.
    private fun parseDelivery(value: JsonElement?): DeliveryResult {
        // An absent key maps to Valid(null). An explicit JSON null is a JsonNull element rather
        // than a Kotlin null, so it fails the object cast below and is Invalid.
        if (value == null) return DeliveryResult.Valid(value = null)
        val deliveryObject = value as? JsonObject ?: return DeliveryResult.Invalid
        val rawScope = deliveryObject.getStringField("scope")
        val knownScope = rawScope?.let { DeliveryScope.fromValue(it) }
        // A present scope must resolve to a known DeliveryScope. For example, scope "foo" gives
        // knownScope null and rejects the whole delivery.
        if (deliveryObject.containsKey("scope") && knownScope == null) return DeliveryResult.Invalid
        // replayable and replay may be left out. If present, each must read as a boolean through
        // getBooleanField, or the delivery is Invalid.
        if (deliveryObject.containsKey("replayable") && deliveryObject.getBooleanField("replayable") == null) {
            return DeliveryResult.Invalid
        }
        if (deliveryObject.containsKey("replay") && deliveryObject.getBooleanField("replay") == null) {
            return DeliveryResult.Invalid
        }
        // The offset must be a non-negative whole number that fits in a Long. For example, 42
        // passes, while "42", -1, 1.5 and null all fail: quoted text is refused, and longOrNull
        // returns null for the last two.
        deliveryObject["offset"]?.let { offsetValue ->
            val primitive = offsetValue as? JsonPrimitive ?: return DeliveryResult.Invalid
            if (primitive.isString) return DeliveryResult.Invalid
            if ((primitive.longOrNull ?: return DeliveryResult.Invalid) < 0L) return DeliveryResult.Invalid
        }
        // The offset is stored as its original JSON element, not as the checked Long. The scope is
        // resolved again from the raw field.
        return DeliveryResult.Valid(
            LandeMexOutboundDelivery(
            scope = DeliveryScope.fromValue(deliveryObject.getStringField("scope")),
            replayable = deliveryObject.getBooleanField("replayable"),
            offsetRaw = deliveryObject["offset"],
            replay = deliveryObject.getBooleanField("replay"),
            ),
        )
    }

    private fun parsePollEvent(root: JsonObject): PollEvent {
        val rawEventContent = root["event_content"]
        // rawContentText keeps a textual form of the content. An object is re-serialized, a JSON
        // string is unquoted, and any other primitive or an array gives null.
        val rawContentText = when (rawEventContent) {
            is JsonObject -> rawEventContent.toString()
            is JsonPrimitive -> if (rawEventContent.isString) rawEventContent.contentOrNull else null
            else -> null
        }
        // String content is parsed as an object so its fields can back up missing top-level ones.
        val eventContent = when (rawEventContent) {
            is JsonObject -> rawEventContent
            is JsonPrimitive -> rawContentText?.let { text ->
                runCatching { json.parseToJsonElement(text) as? JsonObject }.getOrNull()
            }
            else -> null
        }
        // Each id-like field prefers the top-level value and falls back to eventContent. For
        // example, with no top-level session_id and event_content {"session_id":"s1"}, given
        // either as an object or as a string, sessionId is "s1". The type, card_type and status
        // fields have no fallback.
        return PollEvent(
            type = root.getStringField("type").orEmpty(),
            cardType = root.getStringField("card_type"),
            status = root.getStringField("status"),
            backend = root.getStringField("backend") ?: eventContent?.getStringField("backend"),
            sessionId = root.getStringField("session_id") ?: eventContent?.getStringField("session_id"),
            projectId = root.getStringField("project_id") ?: eventContent?.getStringField("project_id"),
            connectionId = root.getStringField("connection_id") ?: eventContent?.getStringField("connection_id"),
            questionId = root.getStringField("question_id") ?: eventContent?.getStringField("question_id"),
            requestId = root.getStringField("request_id") ?: eventContent?.getStringField("request_id"),
            taskId = root.getStringField("task_id") ?: eventContent?.getStringField("task_id"),
            userId = root.getStringField("user_id") ?: eventContent?.getStringField("user_id"),
            action = root.getStringField("action") ?: eventContent?.getStringField("action"),
            eventContentRaw = rawContentText,
            eventContent = eventContent,
        )
    }

    /**
     * Unlike poll events, a poll ack reads only top-level fields, with no fallback source.
     */
    private fun parsePollAck(root: JsonObject): PollAck {
        return PollAck(
            type = root.getStringField("type").orEmpty(),
            cardType = root.getStringField("card_type"),
            sessionId = root.getStringField("session_id"),
            projectId = root.getStringField("project_id"),
            connectionId = root.getStringField("connection_id"),
        )
    }
}
