/*
 * Turns a ChatRequest into the ChatCommand frame to send, giving each frame the caller's session
 * id and the office id from ChatV2BusinessParams. Request fields mostly pass straight through, and
 * the channel type is always "android".
 */
package chat

import app.chat3.ChatCommand
import app.chat3.ChatRequest
import app.chatv2.params.ChatV2BusinessParams

class FrameFactory {
    /**
     * SendMessage falls back to params.mode and params.llmName when its own values are missing.
     * llmName, llmNameForSkill and cardId are trimmed, and a blank result counts as missing: an
     * llmName of "  " takes params.llmName, while a blank llmNameForSkill or cardId becomes null.
     * mcpTools keeps only its String elements.
     */
    fun buildFrame(
        sessionId: String,
        params: ChatV2BusinessParams,
        action: ChatRequest,
    ): ChatCommand =
        when (action) {
            is ChatRequest.SendMessage ->
                ChatCommand.ChatMessage(
                    sessionId = sessionId,
                    officeId = params.officeId,
                    questionId = action.questionId,
                    requestId = action.requestId,
                    query = action.query,
                    mode = action.mode ?: params.mode,
                    llmName = action.llmName?.trim()?.takeIf { it.isNotEmpty() } ?: params.llmName,
                    llmNameForSkill = action.llmNameForSkill?.trim()?.takeIf { it.isNotEmpty() },
                    objects = action.objects,
                    businessType = action.businessType,
                    mcpTools = action.mcpTools.filterIsInstance<String>(),
                    prodataFields = action.prodataFields,
                    deepSearch = action.deepSearch,
                    subOfficeId = action.subOfficeId,
                    channelType = "android",
                    cardId = action.cardId?.trim()?.takeIf { it.isNotEmpty() },
                    mySkills = action.mySkills,
                    extra = action.extra,
                    injectIfRunning = action.injectIfRunning,
                )

            is ChatRequest.CancelTurn ->
                ChatCommand.CancelCommand(
                    sessionId = sessionId,
                    officeId = params.officeId,
                    questionId = action.questionId,
                    requestId = action.requestId,
                )

            is ChatRequest.ReconnectTurn ->
                ChatCommand.ReconnectCommand(
                    sessionId = sessionId,
                    officeId = params.officeId,
                    questionId = action.questionId,
                    requestId = action.requestId,
                    offset = action.offset,
                )

            // Poll is matched as a single value rather than by type, so its command carries only
            // the session and office ids.
            ChatRequest.Poll ->
                ChatCommand.PollCommand(
                    sessionId = sessionId,
                    officeId = params.officeId,
                )
        }
}
