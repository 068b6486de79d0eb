package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

/**
 * Runtime state of a chat session: lifecycle, history and metadata.
 */
public data class ChatV2RuntimeState(
    val sessionState: StreamState = StreamState.Created,
    val cacheState: ChatState = ChatState.Idle,
    val listState: HistoryLoadState = HistoryLoadState.Idle,
    val metadataState: ChatV2TitleState = ChatV2TitleState.Idle,
    val historyCursor: ChatV2HistoryCursor = ChatV2HistoryCursor(null, null),
    val hasMoreHistory: Boolean = false,
    val reconnectCheckpoint: ChatV2ReconnectCheckpoint? = null,
    val pollConnectionId: String? = null,
    val sessionTitle: String? = null,
    val injectDisabled: Boolean = true,
    val softIntercept: ChatV2SoftInterceptState? = null,
    val diagnostics: List<ChatV2RuntimeDiagnostic> = emptyList(),
)
