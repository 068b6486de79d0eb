package app.card

import app.chat3.CardSource
import app.chat3.CardType
import kotlinx.serialization.json.JsonObject

/**
 * Cache 层原始输入
 */
data class CacheRawCardInput(
    /** 来源 */
    val source: CardSource = CardSource.CACHE,
    /** 会话 ID */
    override val sessionId: String,
    /** 轮次 ID */
    val turnId: String?,
    /** 问题 ID */
    val questionId: String?,
    /** 请求 ID */
    val requestId: String?,
    /** 卡片 ID */
    val cardId: String?,
    /** 节点 Key */
    val nodeKey: String?,
    /** Payload 版本 */
    val payloadVersion: Int,
    /** 负载 JSON */
    val payloadJson: JsonObject,
    /** 卡片类型 */
    override val cardType: CardType,
    /** 原始结构 */
    override val raw: JsonObject
) : CardInput
