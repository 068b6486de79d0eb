/*
 * Holds one stored history message row. Its string ids default to empty strings rather than null,
 * while content, metadata, vote, response, thread and timestamp fields stay nullable.
 */
package landemex.history

import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessageRowDtoSerializer
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryVoteDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Encoding and decoding go through the named custom serializer, not plugin-generated code.
 */
@Serializable(with = LandeMexHistoryMessageRowDtoSerializer::class)
data class LandeMexHistoryMessageRow(
    val messageId: String = "",
    val sessionId: String = "",
    val role: String = "",
    val status: String = "",
    val cardType: String = "",
    val questionId: String = "",
    val requestId: String = "",
    val content: JsonElement? = null,
    val metadata: JsonObject? = null,
    val vote: LandeMexHistoryVoteDto? = null,
    val responseId: String? = null,
    val threadId: String? = null,
    val createdAt: String? = null,
    val hasVoteField: Boolean = false
)
