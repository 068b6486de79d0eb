/*
 * Turns a cached node row into a CacheRawCardInput, or null when the row's node key is blank or
 * its payload text is not a JSON object. Blank turn, question and request IDs become null, and the
 * node key serves as both card ID and node key. The row's size, hash and preview fields are
 * repacked into a separate raw object.
 */
package app.card

import app.cache.payload.ChatV2NodeCacheEntity
import app.chat3.CardType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Cache Entity 映射器（JSON）
 */
class CacheEntityMapper {
    /** JSON 序列化器 */
    val json: Json = Json {
        ignoreUnknownKeys = true
    }

    /** 将 Cache Entity 映射为原始输入 */
    fun fromEntity(entity: ChatV2NodeCacheEntity): CacheRawCardInput? {
        if (entity.nodeKey.isBlank()) return null
        // Both a parse failure and valid JSON that is not an object, such as "[1]", end in null.
        val payload = runCatching {
            json.parseToJsonElement(entity.payloadJson) as? JsonObject
        }.getOrNull() ?: return null
        val raw = buildJsonObject {
            put("node_key", entity.nodeKey)
            put("payload_version", entity.payloadVersion)
            // Preview and hash keys appear only when set, while size and the truncation flag are
            // always written.
            entity.rawPreview?.let { put("raw_preview", it) }
            entity.rawHash?.let { put("raw_hash", it) }
            put("raw_size_bytes", entity.rawSizeBytes)
            put("raw_preview_truncated", entity.rawPreviewTruncated)
        }
        return CacheRawCardInput(
            sessionId = entity.sessionId,
            turnId = entity.turnId.ifBlank { null },
            questionId = entity.questionId.ifBlank { null },
            requestId = entity.requestId.ifBlank { null },
            cardId = entity.nodeKey,
            nodeKey = entity.nodeKey,
            payloadVersion = entity.payloadVersion,
            payloadJson = payload,
            cardType = CardType.fromValue(entity.cardType),
            raw = raw
        )
    }
}
