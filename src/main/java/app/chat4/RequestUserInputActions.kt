/*
 * Builds submit, skip and cancel request bodies for the user-input card, and checks a response
 * against the request it answers. Every builder runs validate first, and runCatching turns any
 * require failure into a failed Result instead of a throw. Submit also checks that the answers
 * match the card's questions and trims them. Skip and cancel share buildAction and may omit
 * cardType.
 */
package app.chat4

import app.ralvedor.CardAction
import app.ralvedor.CardStatus
import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.OperateStatus
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputActionDataDto
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputActionRequestDto
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputActionResponseDto
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputAnswerDto

/** 构建并校验 request_user_input 卡片的动作请求，并解析对应的响应。 */
internal object RequestUserInputActions {
    fun submit(
        sessionId: String,
        requestUserInput: LandeMexRequestUserInput,
        clientActionId: String,
        answers: Map<String, List<String>>,
    ): Result<LandeMexRequestUserInputActionRequestDto> =
        runCatching {
            validate(sessionId, requestUserInput, clientActionId)
            val questionIds = requestUserInput.questions.map { it.id }.toSet()
            // The key sets must be equal, so missing or extra keys fail. For example, questions a
            // and b with an answer only for a fail.
            require(answers.keys == questionIds) { "answers must cover every question exactly" }
            // Each value is trimmed. An empty list, or any value that is blank after trimming,
            // fails, and the trimmed values are what is sent.
            val normalizedAnswers = answers.mapValues { (_, values) ->
                val options = values.map { it.trim() }
                require(options.isNotEmpty() && options.all { it.isNotBlank() }) {
                    "answers must be non-empty strings"
                }
                LandeMexRequestUserInputAnswerDto(options)
            }

            // sessionId and clientActionId are sent trimmed, and validate has already rejected a
            // null or blank cardId.
            LandeMexRequestUserInputActionRequestDto(
                sessionId = sessionId.trim(),
                cardId = requireNotNull(requestUserInput.cardId),
                action = CardAction.Submit.wireValue,
                clientActionId = clientActionId.trim(),
                cardType = "altavik_code_user_input",
                data = LandeMexRequestUserInputActionDataDto(normalizedAnswers),
            )
        }

    fun skip(
        sessionId: String,
        requestUserInput: LandeMexRequestUserInput,
        clientActionId: String,
        includeCardType: Boolean = true,
    ): Result<LandeMexRequestUserInputActionRequestDto> =
        buildAction(sessionId, requestUserInput, clientActionId, CardAction.Skip, includeCardType)

    fun cancel(
        sessionId: String,
        requestUserInput: LandeMexRequestUserInput,
        clientActionId: String,
        includeCardType: Boolean = true,
    ): Result<LandeMexRequestUserInputActionRequestDto> =
        buildAction(sessionId, requestUserInput, clientActionId, CardAction.Cancel, includeCardType)

    fun parseResponse(
        request: LandeMexRequestUserInputActionRequestDto,
        response: LandeMexRequestUserInputActionResponseDto,
    ): LandeMexRequestUserInputActionState? {
        if (response.cardId != request.cardId) return null
        // This compares against the literal, not request.cardType, so it also applies when the
        // request was built without cardType.
        if (response.cardType != "altavik_code_user_input") return null
        if (response.action != request.action) return null

        // An action wire value that CardAction does not know also yields null, while the operate
        // status and card status are mapped without that check.
        return LandeMexRequestUserInputActionState(
            action = CardAction.fromWireValue(response.action) ?: return null,
            operateStatus = OperateStatus.fromWireValue(response.operateStatus),
            cardStatus = CardStatus.fromWireValue(response.status),
            updated = response.updated,
            idempotent = response.idempotent,
        )
    }

    /**
     * Skip and cancel always send null data, and includeCardType false sends a null cardType.
     */
    private fun buildAction(
        sessionId: String,
        requestUserInput: LandeMexRequestUserInput,
        clientActionId: String,
        action: CardAction,
        includeCardType: Boolean,
    ): Result<LandeMexRequestUserInputActionRequestDto> =
        runCatching {
            validate(sessionId, requestUserInput, clientActionId)
            LandeMexRequestUserInputActionRequestDto(
                sessionId = sessionId.trim(),
                cardId = requireNotNull(requestUserInput.cardId),
                action = action.wireValue,
                clientActionId = clientActionId.trim(),
                cardType = if (includeCardType) "altavik_code_user_input" else null,
                data = null,
            )
        }

    private fun validate(
        sessionId: String,
        requestUserInput: LandeMexRequestUserInput,
        clientActionId: String,
    ) {
        require(sessionId.isNotBlank()) { "sessionId is blank" }
        require(!requestUserInput.cardId.isNullOrBlank()) { "cardId is blank" }
        // Only the user-input card type is accepted, the same literal that is sent and expected
        // back.
        require(requestUserInput.cardType == "altavik_code_user_input") { "unsupported cardType" }
        val normalizedClientActionId = clientActionId.trim()
        // The length after trimming must be 1 to 128. For example, "  x  " passes as "x", while
        // 129 characters fail.
        require(normalizedClientActionId.length in 1..<129) { "clientActionId is invalid" }
    }
}
