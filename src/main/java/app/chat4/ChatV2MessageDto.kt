/*
 * Holds one chat message, which ChatV2MessageDtoSerializer reads and writes instead of generated
 * serialization. String fields default to empty, optional fields to null and hasVoteField to
 * false, so an instance can be built with no arguments.
 */
package app.chat4

import com.altavik.shared.chatv2.dto.ChatV2MessageDtoSerializer
import com.altavik.shared.chatv2.dto.ChatV2VoteDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

@Serializable(with = ChatV2MessageDtoSerializer::class)
data class ChatV2MessageDto(
    val id: String = "",
    val sessionId: String = "",
    val role: String = "",
    val status: String = "",
    val cardType: String = "",
    val questionId: String = "",
    val requestId: String = "",
    val content: JsonElement? = null,
    val metadata: JsonObject? = null,
    val vote: ChatV2VoteDto? = null,
    val responseId: String? = null,
    val createdAt: String? = null,
    val hasVoteField: Boolean = false,
)
