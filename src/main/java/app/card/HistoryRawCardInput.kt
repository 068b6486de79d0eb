/*
 * Holds one stored chat card read from history, with its ids, content, metadata and raw JSON, for
 * HistoryCardMapper.
 */
package app.card

import app.chat3.CardSource
import app.chat3.CardType
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * source defaults to HISTORY, content and metadata may be null, and raw is always required.
 */
data class HistoryRawCardInput(
    val source: CardSource = CardSource.HISTORY,
    override val sessionId: String,
    val messageId: String,
    val role: String,
    val questionId: String?,
    val requestId: String?,
    val cardId: String?,
    val routerOffset: Int?,
    val content: JsonElement?,
    val metadata: JsonObject?,
    override val cardType: CardType,
    override val raw: JsonObject
) : CardInput
