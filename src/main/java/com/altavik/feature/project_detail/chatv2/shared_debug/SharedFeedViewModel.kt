/*
 * Loads a shared chat session from a share token or URL and exposes it as feed UI state plus
 * one-shot effects. loadShare parses the input, marks the state LOADING, then fetches through the
 * repository in a coroutine. The result is cached, then either sent out as an OpenLandeMexShare
 * effect for code-native backends or mapped to chat turns and projected into feeds. The turns and
 * the two expanded-id sets are kept in private fields so toggleExpanded can rebuild feeds without
 * fetching again. updateToken and reload both go through loadShare, but only updateToken changes
 * the remembered token.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ws.ConnectionState
import app.chat3.ChatTurn
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState
import app.landemex.LogRegistry
import app.pagestate.ListLoadState
import app.project.ChatVersion
import app.projectdetail.sharefeed.ChatFlow
import app.projectdetail.sharefeed.ProjectDetailSharedFeedDebugUiState
import app.projectdetail.sharefeed.ShareError
import app.projectdetail.sharefeed.ShareSnapshotCache
import app.projectdetail.sharefeed.ShareSourceMapper
import app.projectdetail.sharefeed.ShareTokenSource
import app.projectdetail.sharefeed.ShareUrlParser
import app.projectdetail.sharefeed.SharedChatTurnMapper
import app.projectdetail2.ConnectionStatusResolver
import com.altavik.feature.project_detail.chatv2.ChatV2FeedProjector
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SharedFeedViewModel(
    private val repository: ShareTokenSource,
) : ViewModel() {

    private val feedConfig = ChatV2FeedProjector(ConnectionStatusResolver())
    private val _state = MutableStateFlow(ProjectDetailSharedFeedDebugUiState())
    val state: StateFlow<ProjectDetailSharedFeedDebugUiState> = _state.asStateFlow()
    /**
     * A buffered channel holds effects until the UI collects actions; receiveAsFlow gives each
     * effect to one collector only.
     */
    private val _actions = Channel<ProjectDetailSharedFeedDebugEffect>(Channel.BUFFERED)
    val actions = _actions.receiveAsFlow()
    /**
     * Set on each successful parse and never cleared back to null, so after the first launched
     * load updateToken treats a repeated token as already handled.
     */
    private var loadJob: Job? = null
    /**
     * Written only by updateToken; a direct loadShare call leaves it unchanged, so reload replays
     * the last token passed to updateToken.
     */
    private var currentToken: String = ""
    /**
     * Turns from the last successful load, kept so toggleExpanded can rebuild feeds; emptied on
     * every error or code-native route.
     */
    private var turns: List<ChatTurn> = emptyList()
    private var expandedStableIds: Set<String> = emptySet()
    private var autoExpandedStableIds: Set<String> = emptySet()

    /**
     * Passes fixed idle, connected, not-reconnecting values, so the projection depends only on
     * turns and the current expanded-id fields, which must be set before calling.
     */
    private fun buildFeed(turns: List<ChatTurn>) = feedConfig.buildFeeds(
        turns = turns,
        runtime = ChatV2RuntimeState(sessionState = StreamState.InteractiveIdle),
        connection = ConnectionState.WsStateDefault,
        connected = true,
        isReconnecting = false,
        expandedStableIds = expandedStableIds,
        autoExpandedStableIds = autoExpandedStableIds,
    )

    fun loadShare(rawTokenOrUrl: String) {
        // Cancels any fetch still running so a slower earlier response cannot overwrite state for
        // the new token.
        loadJob?.cancel()

        val parsed = ShareUrlParser.parseShareUrl(rawTokenOrUrl)
        if (parsed == null) {
            turns = emptyList()
            expandedStableIds = emptySet()
            autoExpandedStableIds = emptySet()
            // Replaces the whole state, so the token, title and feeds from an earlier load are
            // dropped; no job is launched.
            _state.value = ProjectDetailSharedFeedDebugUiState(
                listState = ListLoadState.ERROR,
                error = ShareError.InvalidToken,
            )
            return
        }
        val token = parsed.shareToken

        // Uses copy, so the title, feeds and counts of the previous load stay visible while the
        // new fetch runs.
        _state.update {
            it.copy(
                listState = ListLoadState.LOADING,
                shareToken = token,
                chatFlow = parsed.chatFlow,
                sessionId = "",
                error = null,
                errorMessage = null,
            )
        }

        loadJob = viewModelScope.launch {
            runCatching { repository.fetchToken(token) }
                .onSuccess { result ->
                    ShareSnapshotCache.putSnapshot(token, result)
                    // The snapshot is cached before routing, so it is stored for code-native
                    // shares too.
                    val meta = result.session
                    val backend = meta?.backend
                    val chatVersion = ShareSourceMapper.toChatVersion(backend.orEmpty())
                    if (chatVersion == ChatVersion.CODE_NATIVE) {
                        // Code-native shares are not rendered as a feed here; the token is handed on instead.
                        turns = emptyList()
                        expandedStableIds = emptySet()
                        autoExpandedStableIds = emptySet()
                        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                            LogRegistry.loggers().forEach { logger ->
                                logger.d(
                                    TAG,
                                    "event=shared_feed_route_code_native tokenLength=${token.length} backend=${backend.orEmpty()}",
                                    null,
                                )
                            }
                        }
                        // No state is written on this branch, so the state remains LOADING with
                        // the new token; trySend does not suspend.
                        _actions.trySend(ProjectDetailSharedFeedDebugEffect.OpenLandeMexShare(token))
                    } else {
                        // Falls back to the token when the session or its id is missing or blank,
                        // for example a sessionId of "  " gives the token.
                        val sessionId = meta?.sessionId
                            ?.takeIf { it.isNotBlank() }
                            ?: token
                        val nextTurns = SharedChatTurnMapper.buildTurns(
                            sessionId = sessionId,
                            data = result.messages,
                        )
                        turns = nextTurns
                        // The expanded sets are reset before buildFeed because it reads these
                        // fields directly.
                        expandedStableIds = emptySet()
                        autoExpandedStableIds = emptySet()
                        val feeds = buildFeed(nextTurns)
                        val chatFlow = ChatFlow.ChatV2
                        // chatFlow is always ChatV2 here, whatever the parsed URL gave;
                        // messageCount counts raw message items while turnCount counts mapped
                        // turns, so the two can differ.
                        _state.value = ProjectDetailSharedFeedDebugUiState(
                            listState = if (nextTurns.isEmpty()) ListLoadState.EMPTY else ListLoadState.CONTENT,
                            shareToken = token,
                            chatFlow = chatFlow,
                            sessionId = sessionId,
                            title = meta?.title?.takeIf { it.isNotBlank() }.orEmpty(),
                            feeds = feeds,
                            messageCount = result.messages.items.size,
                            turnCount = nextTurns.size,
                        )
                        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                            LogRegistry.loggers().forEach { logger ->
                                logger.d(
                                    TAG,
                                    "event=shared_feed_loaded tokenLength=${token.length} chatFlow=$chatFlow backend=${backend.orEmpty()} messages=${result.messages.items.size} turns=${nextTurns.size} feeds=${feeds.size}",
                                    null,
                                )
                            }
                        }
                    }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    turns = emptyList()
                    expandedStableIds = emptySet()
                    autoExpandedStableIds = emptySet()
                    _state.value = ProjectDetailSharedFeedDebugUiState(
                        listState = ListLoadState.ERROR,
                        shareToken = token,
                        chatFlow = parsed.chatFlow,
                        sessionId = "",
                        error = error.toErrorCode(),
                        errorMessage = error.message,
                    )
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { logger ->
                            logger.w(
                                TAG,
                                "event=shared_feed_load_failed tokenLength=${token.length} chatFlow=${parsed.chatFlow}",
                                error,
                            )
                        }
                    }
                }
        }
    }

    fun updateToken(rawTokenOrUrl: String?) {
        val nextToken = rawTokenOrUrl.orEmpty()
        // Before any load has launched, loadJob is null, so even a repeated token is loaded; an
        // unparseable input never sets loadJob.
        if (loadJob != null && nextToken == currentToken) return
        currentToken = nextToken
        loadShare(currentToken)
    }

    fun reload() {
        loadShare(currentToken)
    }

    fun toggleExpanded(stableId: String) {
        // Ignored before any turns are loaded, since there is nothing to rebuild.
        if (stableId.isBlank() || turns.isEmpty()) return
        expandedStableIds = if (stableId in expandedStableIds) {
            expandedStableIds - stableId
        } else {
            expandedStableIds + stableId
        }
        // The id joins the auto-expanded set whether this call expands or collapses it, and it
        // stays there until the next load clears the set.
        autoExpandedStableIds = autoExpandedStableIds + stableId
        // Only feeds change; the title, counts and list state stay as they were.
        _state.update { it.copy(feeds = buildFeed(turns)) }
    }

    private fun Throwable.toErrorCode(): ShareError =
        when (this) {
            ShareFeedError.InvalidToken -> ShareError.InvalidToken
            ShareFeedError.ShareNotFound -> ShareError.ShareNotFound
            else -> ShareError.LoadFailed
        }

    private companion object {
        const val TAG = "chat.project.detail.feed"
    }
}
