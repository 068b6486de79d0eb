/*
 * Converts a page of shared-session messages into a history message page. Items are mapped one by
 * one, `hasMore` is copied, and `nextCursor` becomes `after`. For each message, the card is merged
 * over the metadata when it is a JSON object, and the card type is normalised by role. Content is
 * taken from the message first and from the card otherwise.
 */
package app.projectdetail.sharefeed

import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedMessageDto
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedMessagesDataDto
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto
import landemex.history.LandeMexHistoryMessageRow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * [ProjectDetailSharedMessageDto] 的 `card` 与 `metadata` 都视为数据源，合并后写入 history 行。
 */
internal object SharedChatMapper {
    /** 把分享消息页转成 history 的 dto 页。 */
    fun toHistoryPage(dto: ProjectDetailSharedMessagesDataDto): LandeMexHistoryMessagePageDto {
        return LandeMexHistoryMessagePageDto(
            items = dto.items.map { toMessage(it) },
            hasMore = dto.hasMore,
            after = dto.nextCursor,
        )
    }

    private fun toMessage(dto: ProjectDetailSharedMessageDto): LandeMexHistoryMessageRow {
        // A card that is not a JSON object, such as an array, a primitive or null, counts as
        // absent. Metadata then passes through unchanged, and content has no card fallback.
        val card = dto.card as? JsonObject
        val mergedMetadata = mergeMeta(card, dto.metadata)
        // A role of "assistant" with type "text" gives "assistant", and a role of "User" with type
        // "text" keeps "text". A null type gives null here, which `orEmpty` turns into "".
        val cardType = resolveRole(
            role = dto.role,
            cardType = dto.cardType,
        ).orEmpty()
        // The arguments are positional up to `createdAt`, so their order must follow the row's
        // constructor.
        return LandeMexHistoryMessageRow(
            dto.id,
            dto.sessionId,
            dto.role,
            dto.status,
            cardType,
            dto.questionId,
            dto.requestId,
            pickContent(card, dto.content),
            mergedMetadata,
            createdAt = dto.createdAt,
        )
    }

    /** 取字段，缺失或 JsonNull 都算空。 */
    private fun findValue(obj: JsonObject, key: String): JsonElement? = obj[key].takeIf { it !is JsonNull }

    /** merge 同名时 card 覆盖 metadata。 */
    private fun mergeMeta(base: JsonObject?, extra: JsonObject?): JsonObject? {
        if (base == null) return extra
        if (extra == null) return base
        // With map `+`, the right-hand operand wins. Metadata {a:1,b:2} plus card {b:3} gives
        // {a:1,b:3}.
        return JsonObject(extra + base)
    }

    /** user 消息或非 text 类型沿用 cardType，其余 text 卡片归为 assistant。 */
    private fun resolveRole(role: String, cardType: String?): String? {
        // The role check ignores case, but the type must equal "text" exactly.
        if (role.equals("user", ignoreCase = true) || cardType != "text") return cardType
        return "assistant"
    }

    /** content 优先；否则依次取 card 中的 content / text。 */
    private fun pickContent(meta: JsonObject?, candidate: JsonElement?): JsonElement? {
        // If the message content is JsonNull, the card's "content" is tried, then its "text". For
        // example, a card {"text":"hi"} yields "hi". If neither exists, the original candidate,
        // JsonNull or null, is returned.
        return candidate.takeIf { it !is JsonNull }
            ?: meta?.let { findValue(it, "content") }
            ?: meta?.let { findValue(it, "text") }
            ?: candidate
    }
}
