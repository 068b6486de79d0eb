/*
 * Models incoming chat requests as a sealed hierarchy, so a `when` over ChatCommand can cover
 * every case without an else branch. The concrete variants are a streamed chat message, cancel,
 * poll and reconnect. Every variant carries a source plus office and session ids, and each shown
 * variant defaults source to "chat". Three abstract bases group the questionId, requestId,
 * channelType and cardId fields of stream, resume and extended commands; they differ mainly in
 * whether cardId may be null.
 */
package app.chat3

/**
 * Being sealed, implementations can only come from this module, which keeps exhaustive matching
 * valid.
 */
sealed interface ChatCommand {
    val source: String
    val officeId: String
    val sessionId: String

    // Stream 普通消息
    data class ChatMessage(
        override val sessionId: String,
        override val officeId: String,
        val subOfficeId: String? = null,

        val questionId: String,
        val requestId: String,
        val query: String,
        val mode: Int,
        val llmName: String?,

        val llmNameForSkill: String? = null,

        val objects: List<Any?> = emptyList(),

        val businessType: String? = null,
        val mcpTools: List<String> = emptyList(),
        val prodataFields: String? = null,
        val deepSearch: Int? = null,
        val mySkills: List<Any?>? = null,
        val extra: Map<*, *>? = null,

        val cardId: String? = null,
        val injectIfRunning: Boolean = false,

        val channelType: String,
        override val source: String = "chat",
    ) : ChatCommand

    /**
     * cardId is nullable here, matching ChatMessage, where cardId defaults to null.
     */
    sealed class StreamCommandBase : ChatCommand {
        abstract val questionId: String
        abstract val requestId: String
        abstract val channelType: String
        abstract val cardId: String?
    }

    /**
     * Same fields as StreamCommandBase, except that cardId is non-null below.
     */
    sealed class ResumeCommandBase : ChatCommand {
        abstract val questionId: String
        abstract val requestId: String
        abstract val channelType: String
        /**
         * Non-null, so a resume command cannot be built without a card id.
         */
        abstract val cardId: String
    }

    /**
     * Unlike ChatMessage, subclasses must give a non-null extra and cardId.
     */
    sealed class ExtendedCommandBase : ChatCommand {
        abstract val questionId: String
        abstract val requestId: String
        abstract val extra: Map<*, *>
        abstract val channelType: String
        abstract val cardId: String
    }

    // stream：cancel
    data class CancelCommand(
        override val sessionId: String,
        override val officeId: String,
        val questionId: String,
        val requestId: String,
        override val source: String = "chat",
    ) : ChatCommand

    // poll：projectId 默认取 sessionId
    data class PollCommand(
        override val sessionId: String,
        override val officeId: String,
        val projectId: String = sessionId,
        override val source: String = "chat",
    ) : ChatCommand

    // reconnect：重连/续传
    data class ReconnectCommand(
        override val sessionId: String,
        override val officeId: String,
        val offset: Int,
        val questionId: String,
        val requestId: String?,
        override val source: String = "chat",
    ) : ChatCommand
}
