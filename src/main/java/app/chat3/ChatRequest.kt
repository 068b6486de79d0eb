package app.chat3

/** 对话请求。 */
sealed interface ChatRequest {
    /** 发送消息请求。 */
    data class SendMessage(
        val questionId: String,
        val requestId: String,
        val query: String,
        val mode: Int? = null,
        val subOfficeId: String? = null,
        val objects: List<Any?> = emptyList(),
        val businessType: String? = null,
        val mcpTools: List<Any?> = emptyList(),
        val prodataFields: String? = null,
        val deepSearch: Int? = null,
        val llmName: String? = null,
        val llmNameForSkill: String? = null,
        val mySkills: List<Any?>? = null,
        val extra: Map<Any?, Any?>? = null,
        val cardId: String? = null,
        val injectIfRunning: Boolean = false,
    ) : ChatRequest

    /** 轮询请求。 */
    data object Poll : ChatRequest

    /** 取消请求。 */
    data class CancelTurn(
        val questionId: String,
        val requestId: String,
    ) : ChatRequest

    /** 重连续播请求。 */
    data class ReconnectTurn(
        val questionId: String,
        val requestId: String?,
        val offset: Int,
    ) : ChatRequest
}
