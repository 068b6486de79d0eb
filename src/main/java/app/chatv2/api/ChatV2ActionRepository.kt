/*
 * Sends card actions for a chat session through ChatV2Api and turns each outcome into a Kotlin
 * Result. sendRequest posts a capability-guide action and uploadRecord posts an email-draft
 * action. Both trim and check the session and card ids before any network call. Both count only a
 * response with isSuccess true and non-null data as success. Any other response fails with the
 * server's error message or a fixed fallback.
 */
package app.chatv2.api

import app.chat.api.ChatV2Api
import app.ralvedor.CardAction
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2CardActionDataDto
import com.altavik.shared.chatv2.dto.ChatV2CardActionRequestDto
import com.altavik.shared.chatv2.dto.ChatV2CardActionResponseDto
import com.altavik.shared.chatv2.dto.ChatV2EmailDraftActionDataDto
import com.altavik.shared.chatv2.dto.ChatV2EmailDraftActionRequestDto

class ChatV2ActionRepository(
    private val api: ChatV2Api,
) : RemoteRequestService {
    /**
     * Card types written into each request's cardType field, one per method.
     */
    companion object {
        const val CAPABILITY_GUIDE_ACTION_TYPE: String = "capability_guide"
        const val EMAIL_DRAFT_ACTION_TYPE: String = "altavik_email_draft"
    }

    /**
     * On success the result is the action's response payload; it fails before any request if the
     * trimmed sessionId or cardId is blank.
     */
    override suspend fun sendRequest(
        sessionId: String,
        cardId: String,
        guideType: String,
        action: CardAction,
    ): Result<ChatV2CardActionResponseDto> {
        // Ids are trimmed once, so the blank checks and the request use the same values, e.g. " s1
        // " is sent as "s1".
        val normalizedSessionId = sessionId.trim()
        val normalizedCardId = cardId.trim()
        if (normalizedSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        if (normalizedCardId.isBlank()) {
            return Result.failure(IllegalArgumentException("cardId is blank"))
        }
        // guideType is trimmed but not checked, so a blank guide type is still sent.
        return when (
            val result = api.submitCardAction(
                ChatV2CardActionRequestDto(
                    sessionId = normalizedSessionId,
                    cardId = normalizedCardId,
                    action = action.wireValue,
                    cardType = CAPABILITY_GUIDE_ACTION_TYPE,
                    data = ChatV2CardActionDataDto(
                        guideType = guideType.trim(),
                    ),
                ),
            )
        ) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                // Success needs both conditions; isSuccess true with null data fails with the
                // server message or "card action failed".
                if (response.isSuccess && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(IllegalStateException(response.errorMessage ?: "card action failed"))
                }
            }
            else -> {
                // Non-success transport results keep their own throwable when one exists; the
                // fixed message is only the fallback.
                Result.failure(result.throwable ?: IllegalStateException("card action request failed"))
            }
        }
    }

    /**
     * Sends an email draft's recipients, subject, body and expectedRevision with the given action.
     * Unlike sendRequest, it checks sessionId and cardId in a single step, with one shared error
     * message.
     */
    override suspend fun uploadRecord(
        sessionId: String,
        cardId: String,
        action: String,
        clientActionId: String,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        bodyText: String,
        expectedRevision: Long,
    ): Result<ChatV2CardActionResponseDto> {
        val normalizedSessionId = sessionId.trim()
        val normalizedCardId = cardId.trim()
        if (normalizedSessionId.isBlank() || normalizedCardId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId/cardId is blank"))
        }
        // A whitespace-only clientActionId is rejected, but the value put in the request is the
        // one passed in, not trimmed.
        if (clientActionId.trim().isBlank()) {
            return Result.failure(IllegalArgumentException("clientActionId is blank"))
        }
        return when (
            val result = api.submitEmailDraftAction(
                ChatV2EmailDraftActionRequestDto(
                    sessionId = normalizedSessionId,
                    cardId = normalizedCardId,
                    action = action,
                    cardType = EMAIL_DRAFT_ACTION_TYPE,
                    clientActionId = clientActionId,
                    data = ChatV2EmailDraftActionDataDto(
                        to = to,
                        cc = cc,
                        bcc = bcc,
                        subject = subject,
                        bodyText = bodyText,
                        expectedRevision = expectedRevision,
                    ),
                ),
            )
        ) {
            is ApiResult.Success -> {
                // Responses are handled the same way as in sendRequest.
                val response = result.data
                val data = response.data
                if (response.isSuccess && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(IllegalStateException(response.errorMessage ?: "card action failed"))
                }
            }
            else -> {
                Result.failure(result.throwable ?: IllegalStateException("card action request failed"))
            }
        }
    }
}
