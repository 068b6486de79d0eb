package app.chatv2.params

import app.chat3.ChatTurn
import app.chat3.ChatV2PendingSend
import app.chat3.ChatV2RealtimeCardEvent
import app.chat3.ChatV2ReportRequest
import app.chat3.ChatV2SendRequest
import app.chat3.ChatV2SessionStartupParams
import app.chat3.FeedbackLike
import app.chat3.LocalSendFailReason
import com.altavik.shared.chatv2.dto.ChatV2SearchContextDto
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Creates and looks up AccountSession objects. Asynchronous methods are suspend functions, so the
 * Kotlin callers and the Kotlin implementation meet them as written.
 */
interface AccountManager {
    fun createSession(sessionId: String, gatewayUrl: String, params: ChatV2BusinessParams,
                      tokenProvider: TokenRefresher, isNewProject: Boolean, startupParams: ChatV2SessionStartupParams): AccountSession

    suspend fun fetchAccount(sessionId: String): Result<ChatV2SearchContextDto>

    fun getSession(sessionId: String): AccountSession?

    suspend fun refreshSession(sessionId: String, enabled: Boolean): Result<ChatV2SearchContextDto>

    /**
     * Per-session operations. State is exposed through StateFlow and SharedFlow getters, and
     * observers register through addListener.
     */
    interface AccountSession {
        /** Opens the session's socket; a released session stays closed. */
        fun connect()

        fun setSelectedId(value: String)

        fun isSameAccount(questionId: String, requestId: String): Boolean

        fun clearCache()

        suspend fun fetchMessages(text: String): Result<Unit>

        fun deleteConversation(id: String)

        fun setStatus(value: String)

        suspend fun updateSettings(report: ChatV2ReportRequest): Result<Unit>

        fun reset()

        suspend fun syncAll(): Result<Unit>

        /**
         * Builds a ChatV2PendingSend from a request. saveEntry and applyChange then take that same
         * entry type.
         */
        fun createEntry(request: ChatV2SendRequest): ChatV2PendingSend

        val stateFlow: SharedFlow<ChatV2RealtimeCardEvent>

        val isLoggedIn: Boolean

        fun applyChange(entry: ChatV2PendingSend, reason: LocalSendFailReason, label: String?)

        val unreadFlow: StateFlow<*>

        val conversationsFlow: StateFlow<List<ChatTurn>>

        fun addListener(listener: AccountListener)

        val contactsFlow: StateFlow<*>

        suspend fun saveEntry(entry: ChatV2PendingSend): Result<Unit>

        val profileFlow: SharedFlow<*>

        fun markAsRead(questionId: String, cardId: String, watermark: Int): Boolean

        fun disconnect()

        suspend fun sendMessage(questionId: String, like: FeedbackLike): Result<FeedbackLike>

        fun getSessionId(): String
    }

    /** Registered on a session through addListener. */
    interface AccountListener
}
