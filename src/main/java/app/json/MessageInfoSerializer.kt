/*
 * Decodes a MessageInfo from a JSON object whose message_info field is a JSON string. That string
 * holds either message content or a whole nested message. deserialize passes the JSON tree to
 * parseMessageInfo, which calls parseEmbeddedContent on message_info. A nested message replaces
 * the outer one; otherwise the outer fields and the decoded content are used. Parse failures are
 * logged and give empty content instead of throwing. Encoding always throws.
 */
package app.json

import app.landemex.LogRegistry
import com.altavik.feature.message.data.model.MessageInfoContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

object MessageInfoSerializer : KSerializer<MessageInfo> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("MessageInfo")

    /**
     * A lenient copy of the default Json settings, which accepts things like unquoted keys and
     * strings in the embedded message_info text.
     */
    val json: Json = Json(from = Json) {
        isLenient = true
    }

    override fun deserialize(decoder: Decoder): MessageInfo {
        // Only JSON decoders work, because parsing operates on the JsonElement tree.
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("MessageInfo only supports JSON")
        return parseMessageInfo(jsonDecoder.decodeJsonElement())
    }

    override fun serialize(encoder: Encoder, value: MessageInfo) {
        encodeMessageInfo(encoder, value)
    }

    fun parseMessageInfo(element: JsonElement): MessageInfo {
        val obj = element.jsonObject
        val messageInfoStr = obj.getStringField("message_info")
        val parsed = parseEmbeddedContent(messageInfoStr)
        // A nested message wins, so the outer message_id, types, status and time are dropped;
        // recursion follows nesting to any depth.
        if (parsed.nestedMessage != null) return parsed.nestedMessage
        return MessageInfo(
            messageId = obj.getStringField("message_id").orEmpty(),
            messageType = MessageType.fromString(obj.getStringField("message_type")),
            actionType = MessageStatus.fromString(obj.getStringField("action_type")),
            rawMessageInfo = messageInfoStr,
            messageStatus = obj.getIntField("message_status") ?: 0,
            messageTime = obj.getLongField("message_time") ?: 0L,
            parsedContent = parsed.content
        )
    }

    data class ParsedContent(
        val nestedMessage: MessageInfo? = null,
        val content: MessageInfoContent
    )

    fun parseEmbeddedContent(messageInfoStr: String?): ParsedContent {
        /**
         * Null, empty or whitespace-only text gives default content without any parsing.
         */
        if (messageInfoStr.isNullOrBlank()) {
            return ParsedContent(content = MessageInfoContent())
        }
        /**
         * Invalid JSON, or JSON that is not an object, makes this throw; the error is caught,
         * logged and turned into empty content.
         */
        val jsonObject = runCatching { json.parseToJsonElement(messageInfoStr).jsonObject }
            .onFailure {
                if (LogRegistry.isEnabled || LogRegistry.debug) { for (l in LogRegistry.loggers) { l.w("MessageInfo", "parse message_info failed", it) } }
            }
            .getOrNull()
            ?: return ParsedContent(content = MessageInfoContent())
        // message_info may carry a whole nested message instead of plain content
        if (jsonObject.containsKey("message_id") ||
            jsonObject.containsKey("message_type") ||
            jsonObject.containsKey("action_type")
        ) {
            return ParsedContent(nestedMessage = parseMessageInfo(jsonObject), content = MessageInfoContent())
        }
        val content = runCatching {
            json.decodeFromJsonElement(MessageInfoContent.serializer(), jsonObject)
        }
            .onFailure {
                if (LogRegistry.isEnabled || LogRegistry.debug) { for (l in LogRegistry.loggers) { l.w("MessageInfo", "decode message content failed", it) } }
            }
            .getOrElse { MessageInfoContent() }
        return ParsedContent(content = content)
    }

    private fun encodeMessageInfo(encoder: Encoder, value: MessageInfo) {
        throw SerializationException("MessageInfo serialization is not supported")
    }
}
