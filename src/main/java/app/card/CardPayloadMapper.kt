/*
 * Converts capability-guide payloads to and from JSON. buildPayload searches a list of candidate
 * objects, checking every source's nested "data" object before the sources themselves. It reads
 * each field under its snake_case name and then its camelCase one, using defaults or caller
 * fallbacks when neither is found. toJson writes the fields back under snake_case names only and
 * leaves out blank strings. source_type is not written, because reading derives it again from
 * guide_type.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.Locale

/**
 * Capability Payload 映射器
 */
object CardPayloadMapper {
    /** 将 Payload 转为 JSON */
    fun toJson(payload: CardPayload.CapabilityPayload): JsonObject {
        return buildJsonObject {
            putIfNotBlank("card_id", payload.cardId)
            putIfNotBlank("block_id", payload.blockId)
            putIfNotBlank("conversation_id", payload.conversationId)
            putIfNotBlank("current_agent", payload.currentAgent)
            putIfNotBlank("guide_type", payload.guideType)
            // operate_status is always written, even when it holds the default 0.
            put("operate_status", payload.operateStatus)
            putIfNotBlank("action_query", payload.actionQuery)
            putIfNotBlank("content", payload.content)
            putIfNotBlank("primary_text", payload.primaryText)
            putIfNotBlank("cost_note", payload.costNote)
            putIfNotBlank("cooldown", payload.cooldown)
        }
    }

    /** 构建 CapabilityPayload */
    fun buildPayload(
        sources: List<JsonObject?>,
        fallbackContent: String?,
        fallbackCardId: String?,
        meta: PayloadParseMeta
    ): CardPayload.CapabilityPayload {
        // With sources [A, B] the search order is A.data, B.data, A, B, so a value in any nested
        // data object wins over the top level of every source. Null entries are skipped.
        val data = sources.map { json ->
            json?.getObject("data")
        } + sources
        // A missing guide type becomes "", which maps to Unsupported.
        val guideType = findString(data, "guide_type", "guideType") ?: ""
        return CardPayload.CapabilityPayload(
            cardId = findString(data, "card_id", "cardId") ?: fallbackCardId.orEmpty(),
            blockId = findString(data, "block_id", "blockId"),
            conversationId = findString(data, "conversation_id", "conversationId"),
            currentAgent = findString(data, "current_agent", "currentAgent"),
            sourceType = toSourceType(guideType),
            guideType = guideType,
            operateStatus = findInt(data, "operate_status", "operateStatus") ?: 0,
            actionQuery = findString(data, "action_query", "actionQuery").orEmpty(),
            content = findString(data, "content", "text") ?: fallbackContent.orEmpty(),
            primaryText = findString(data, "primary_text", "primaryText").orEmpty(),
            costNote = findString(data, "cost_note", "costNote").orEmpty(),
            cooldown = findString(data, "cooldown").orEmpty(),
            meta = meta
        )
    }

    /** 查找字符串字段 */
    private fun findString(sources: List<JsonObject?>, vararg keys: String): String? {
        sources.forEach { json ->
            if (json == null) return@forEach
            // Sources form the outer loop, so the first source that holds any of the keys wins,
            // even when a later source holds the preferred key name.
            keys.forEach { key ->
                val value = json.getString(key)
                // This returns from findString itself, because forEach is inline.
                if (value != null) return value
            }
        }
        return null
    }

    /** 查找整数字段 */
    private fun findInt(sources: List<JsonObject?>, vararg keys: String): Int? {
        sources.forEach { json ->
            if (json == null) return@forEach
            keys.forEach { key ->
                val value = json.getInt(key)
                if (value != null) return value
            }
        }
        return null
    }

    /** 映射 source_type */
    private fun toSourceType(raw: String): CardPayload.PayloadKind {
        // Trimming and lowercasing with Locale.ROOT lets " IM_Agent " match im_agent whatever the
        // device locale.
        return when (raw.trim().lowercase(Locale.ROOT)) {
            "im_agent" -> CardPayload.PayloadKind.ImAgent
            "im_system" -> CardPayload.PayloadKind.ImSystem
            "schedule" -> CardPayload.PayloadKind.Schedule
            else -> CardPayload.PayloadKind.Unsupported
        }
    }

    /** 写入非空字符串 */
    private fun JsonObjectBuilder.putIfNotBlank(key: String, value: String?) {
        if (value.isNullOrBlank()) return
        put(key, value)
    }
}
