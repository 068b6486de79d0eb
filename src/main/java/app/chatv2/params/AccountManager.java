package app.chatv2.params;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import app.chat3.ChatTurn;
import app.chat3.ChatV2PendingSend;
import app.chat3.ChatV2RealtimeCardEvent;
import app.chat3.ChatV2ReportRequest;
import app.chat3.ChatV2SendRequest;
import app.chat3.ChatV2SessionStartupParams;
import app.chat3.FeedbackLike;
import app.chat3.LocalSendFailReason;

/**
 * Creates and looks up AccountSession objects. Asynchronous methods take a Continuation last and
 * return Object.
 */
public interface AccountManager {
    AccountSession createSession(String token, String deviceId, ChatV2BusinessParams workspaceId,
                                 TokenRefresher accountId, boolean isAnonymous, ChatV2SessionStartupParams screenId);

    Object fetchAccount(String params, Continuation forceRefresh);

    AccountSession getSession(String sessionId);

    Object refreshSession(String errorCode, boolean message, Continuation source);

    /**
     * Per-session operations. State is exposed through StateFlow and CodeNativeState getters, and
     * observers register through addListener.
     */
    interface AccountSession {
        void setSelectedId(String value);

        boolean isSameAccount(String sessionId, String accountId);

        void clearCache();

        Object fetchMessages(String conversationId, Continuation count);

        void deleteConversation(String id);

        void setStatus(String value);

        Object updateSettings(ChatV2ReportRequest update, Continuation label);

        void reset();

        Object syncAll(Continuation cont);

        /**
         * Builds a ChatV2PendingSend from a request. saveEntry and applyChange then take that same
         * entry type.
         */
        ChatV2PendingSend createEntry(ChatV2SendRequest request);

        SharedFlow<ChatV2RealtimeCardEvent> getStateFlow();

        boolean isLoggedIn();

        void applyChange(ChatV2PendingSend entry, LocalSendFailReason isUser, String label);

        StateFlow<?> getUnreadFlow();

        StateFlow<List<ChatTurn>> getConversationsFlow();

        void addListener(AccountListener listener);

        StateFlow<?> getContactsFlow();

        Object saveEntry(ChatV2PendingSend entry, Continuation direction);

        SharedFlow<?> getProfileFlow();

        boolean markAsRead(String id2, String accountId, int conversationId);

        void disconnect();

        Object sendMessage(String content, FeedbackLike fileType, Continuation callback);

        String getSessionId();
    }

    /** Registered on a session through addListener. */
    interface AccountListener {
    }
}
