/*
 * Turns loosely typed soft-intercept payloads into ChatV2SoftInterceptInfo, and turns one back
 * into a JSON string. The payload can be a JsonObject, a Map of plain values or a JSON string.
 * parseInfo dispatches on the runtime type: maps are first rebuilt as a JsonObject through
 * toJsonElement, and strings try the generated serializer before falling back to field-by-field
 * reading in fromJsonObject. fromRawMap looks for a nested info under two key spellings before
 * treating the map itself as the info. Every decode path shares one Json instance.
 */
package chat

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * 解析用 JSON（忽略未知字段）。
 */
class SoftInterceptParser {
    /**
     * Lenient mode relaxes JSON syntax for string input, and ignoreUnknownKeys lets the serializer
     * decode skip fields that ChatV2SoftInterceptInfo does not declare.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
    }

    /** soft_intercept_info → ChatV2SoftInterceptInfo；支持 JsonObject、Map 与 JSON 字符串。 */
    @Suppress("UNCHECKED_CAST")
    fun parseInfo(raw: Any?): ChatV2SoftInterceptInfo? {
        // The JsonObject branch must stay before the Map branch because JsonObject is itself a
        // Map. Otherwise its JsonElement values would fall into toJsonElement's else case and be
        // turned into strings. For a String, a non-object tree such as "[1]" or "5" gives null, as
        // does any other input type.
        return when (raw) {
            is JsonObject -> fromJsonObject(raw)
            is Map<*, *> -> fromJsonObject((raw as Map<String, Any?>).toJsonObject())
            is String -> decodeInfo(raw) ?: runCatching { json.parseToJsonElement(raw).let { it as? JsonObject } }.getOrNull()?.let { fromJsonObject(it) }
            else -> null
        }
    }

    /**
     * The snake_case key is checked before the camelCase one. A nested value that fails to parse
     * falls through to the next check instead of returning null early.
     */
    fun fromRawMap(raw: Map<String, Any?>): ChatV2SoftInterceptInfo? {
        raw["soft_intercept_info"]?.let { parseInfo(it)?.let { info -> return info } }
        raw["softInterceptInfo"]?.let { parseInfo(it)?.let { info -> return info } }
        // Only the prefixes card_ and detail_ or the exact key status make the map count as a flat
        // info. For example, {"status": 2} yields status 2 with every text "", while a map holding
        // only camelCase or effective keys returns null.
        if (raw.keys.any { it.startsWith("card_") || it.startsWith("detail_") || it == "status" }) {
            return fromJsonObject(raw.toJsonObject())
        }
        return null
    }

    fun fromJsonObject(o: JsonObject?): ChatV2SoftInterceptInfo? {
        if (o == null) return null
        // An integer status, as a number or a numeric string like "2", wins. Otherwise effective
        // maps true to 1 and false to 0, and otherwise -1. For example,
        // {"status":"abc","effective":true} gives 1.
        val status = o.getInt("status")
            ?: o.getBoolean("effective")?.let { if (it) 1 else 0 }
            ?: -1
        // Each text takes the first non-blank string among its snake_case, camelCase and third
        // key, in that order, and is "" when none match.
        return ChatV2SoftInterceptInfo(
            status = status,
            cardTrialButtonText = o.getFirstString("card_trial_button_text", "cardTrialButtonText", "chat_soft_interception_artifact_button_1"),
            cardSubscribeButtonText = o.getFirstString("card_subscribe_button_text", "cardSubscribeButtonText", "chat_soft_interception_artifact_button_2"),
            cardTipsText = o.getFirstString("card_tips_text", "cardTipsText", "chat_soft_interception_card_context"),
            cardLockerText = o.getFirstString("card_locker_text", "cardLockerText", "chat_soft_interception_artifact_locker"),
            detailTrialButtonText = o.getFirstString("detail_trial_button_text", "detailTrialButtonText", "artifact_soft_interception_CTA_button_1"),
            detailSubscribeButtonText = o.getFirstString("detail_subscribe_button_text", "detailSubscribeButtonText", "artifact_soft_interception_CTA_button_2"),
            detailTrialTipsText = o.getFirstString("detail_trial_tips_text", "detailTrialTipsText", "artifact_soft_interception_CTA_tips_text_1"),
            detailSubscribeTipsText = o.getFirstString("detail_subscribe_tips_text", "detailSubscribeTipsText", "artifact_soft_interception_CTA_tips_text_2"),
            detailTrialTitleText = o.getFirstString("detail_trial_title_text", "detailTrialTitleText", "artifact_soft_interception_CTA_title_1"),
            detailSubscribeTitleText = o.getFirstString("detail_subscribe_title_text", "detailSubscribeTitleText", "artifact_soft_interception_CTA_title_2"),
        )
    }

    /**
     * Null or blank text returns null without decoding, and any exception thrown while decoding
     * becomes null, so parseInfo can still try the generic tree path.
     */
    private fun decodeInfo(text: String?): ChatV2SoftInterceptInfo? {
        val trimmed = text?.trim()?.takeIf { it.isNotBlank() } ?: return null
        return runCatching { json.decodeFromString(ChatV2SoftInterceptInfo.serializer(), trimmed) }.getOrNull()
    }

    /**
     * Null input gives null, and encoding uses the same Json configuration as decoding.
     */
    fun encode(info: ChatV2SoftInterceptInfo?): String? =
        info?.let { json.encodeToString(ChatV2SoftInterceptInfo.serializer(), it) }

    /**
     * Keys are tried in order, and values that are not primitives are skipped. "2.5" passes
     * neither check, so the next key is tried.
     */
    private fun JsonObject.getInt(vararg keys: String): Int? {
        for (k in keys) {
            val el = this[k] as? JsonPrimitive ?: continue
            el.intOrNull?.let { return it }
            el.contentOrNull?.toIntOrNull()?.let { return it }
        }
        return null
    }

    /**
     * Only values that read as a boolean literal are accepted, so 1 or "1" is skipped rather than
     * treated as true.
     */
    private fun JsonObject.getBoolean(vararg keys: String): Boolean? {
        for (k in keys) {
            val el = this[k] as? JsonPrimitive ?: continue
            el.booleanOrNull?.let { return it }
            el.contentOrNull?.toBooleanStrictOrNull()?.let { return it }
        }
        return null
    }

    /**
     * JsonNull, objects, arrays and blank strings are skipped. Numbers and booleans come back as
     * their text, so 5 becomes "5".
     */
    private fun JsonObject.getFirstString(vararg keys: String): String {
        for (k in keys) {
            (this[k] as? JsonElement)?.let { el ->
                (el as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
            }?.let { return it }
        }
        return ""
    }

    /**
     * Each value is converted recursively, so nested maps and lists keep their structure.
     */
    private fun Map<String, Any?>.toJsonObject(): JsonObject = JsonObject(
        entries.associate { (k, v) -> k to toJsonElement(v) },
    )

    @Suppress("UNCHECKED_CAST")
    private fun toJsonElement(value: Any?): kotlinx.serialization.json.JsonElement =
        when (value) {
            // Types not listed, JsonElement values among them, are stored as their toString()
            // text.
            null -> kotlinx.serialization.json.JsonNull
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is String -> JsonPrimitive(value)
            is Map<*, *> -> (value as Map<String, Any?>).toJsonObject()
            is List<*> -> JsonArray(value.map { toJsonElement(it) })
            else -> JsonPrimitive(value.toString())
        }
}
