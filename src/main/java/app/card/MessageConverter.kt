/*
 * Converts a chat history message DTO into the raw card input used to build history cards. toCard
 * takes each identifier from the message's own fields first and falls back to its metadata object.
 * It also records a JSON snapshot of the message alongside the resolved values. A message with a
 * blank id is rejected with null.
 */
package app.card

import app.chat3.CardType
import app.chat4.ChatV2MessageDto
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MessageConverter {
    fun toCard(
        sessionId: String,
        message: ChatV2MessageDto
    ): HistoryRawCardInput? {
        val messageId = message.id.takeIf { it.isNotBlank() } ?: return null
        val metadata = message.metadata
        // User-role messages are always typed User, whatever card_type they carry. For other
        // roles, a blank card type falls back to metadata, then to an empty string passed to
        // CardType.fromValue.
        val cardType = if (message.role.equals("user", ignoreCase = true)) {
            CardType.User
        } else {
            var raw = message.cardType
            if (raw.isNullOrBlank()) {
                raw = metadata?.getString("card_type") ?: ""
            }
            CardType.fromValue(raw)
        }
        val role = message.role
        // Falls back from the question id to metadata, then to a non-blank response id.
        val questionId = (message.questionId.takeIf { it.isNotBlank() }
            ?: metadata?.getString("question_id")
            ?: message.responseId?.takeIf { it.isNotBlank() })
        val requestId = (message.requestId.takeIf { it.isNotBlank() }
            ?: metadata?.getString("request_id"))
        // Tries card_id, then metadata "id", then the message id, so cardId is never null.
        val cardId = metadata?.getString("card_id")
            ?: metadata?.getString("id")
            ?: messageId
        val routerOffset = metadata?.getInt("router_offset")
        val content = message.content
        // Snapshot of the original message fields
        val rawPayload = buildJsonObject {
            put("id", message.id)
            put("session_id", message.sessionId)
            put("role", message.role)
            put("status", message.status)
            put("card_type", message.cardType)
            put("question_id", message.questionId)
            put("request_id", message.requestId)
            if (content != null) {
                put("content", content)
            }
            if (metadata != null) {
                put("metadata", metadata)
            }
            if (message.responseId != null) {
                put("response_id", message.responseId)
            }
            if (message.createdAt != null) {
                put("created_at", message.createdAt)
            }
        }
        return HistoryRawCardInput(
            sessionId = sessionId,
            messageId = messageId,
            role = role,
            questionId = questionId,
            requestId = requestId,
            cardId = cardId,
            routerOffset = routerOffset,
            content = content,
            metadata = metadata,
            cardType = cardType,
            raw = rawPayload
        )
    }
}
