package app.chatv2.api

import app.ralvedor.CardAction
import com.altavik.shared.chatv2.dto.ChatV2CardActionResponseDto

/**
 * Card actions sent to the server: a capability guide card's action, and an email draft card's
 * save. Both answer with a Result, never a thrown error.
 */
interface RemoteRequestService {
    suspend fun sendRequest(
        sessionId: String,
        cardId: String,
        guideType: String,
        action: CardAction,
    ): Result<ChatV2CardActionResponseDto>

    suspend fun uploadRecord(
        sessionId: String,
        cardId: String,
        requestType: String,
        toolCallId: String,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        htmlBody: String,
        baseDraftRevision: Long,
    ): Result<ChatV2CardActionResponseDto>
}
