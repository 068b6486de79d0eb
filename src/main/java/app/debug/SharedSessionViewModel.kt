/*
 * Turns a share token or share URL into a static, read-only view of a shared session. load parses
 * the input, takes a cached snapshot or fetches one through ShareTokenSource, accepts only
 * sessions whose backend maps to CODE_NATIVE and have a session id, then hydrates the messages
 * into turns and builds rows with ProjectionBuilder. The turns, expanded ids and touched ids are
 * fields shared by load, toggleExpanded, buildRows and showError. Any failure replaces the whole
 * UI state with an ERROR state, while currentToken is kept so reload can fetch again.
 */
package app.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ws.ConnectionState
import app.landemex.LogRegistry
import app.landemex.render.LandeMexContentState
import app.ralvedor.LandeMexTurn
import app.landemex.render.ProjectionBuilder
import app.dramevo.LandeMexHistoryPagingState
import app.ralvedor.RuntimeState
import app.pagestate.ListLoadState
import app.project.ChatVersion
import app.projectdetail.sharefeed.SharedChatMapper
import app.projectdetail.sharefeed.ProjectDetailSharedSessionLoaded
import app.projectdetail.sharefeed.ShareSnapshotCache
import app.projectdetail.sharefeed.ShareSourceMapper
import app.projectdetail.sharefeed.ShareTokenSource
import app.projectdetail.sharefeed.ShareUrlParser
import app.timeline.ProjectDetailTimelineFeedExtraState
import landemex.history.ChatMode
import landemex.history.HistoryHydrator
import com.altavik.feature.project_detail.chatv2.shared_debug.ShareFeedError
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads a share token, uses a cached snapshot or fetches it, rejects non-Code Native sources and hydrates via
 * [HistoryHydrator]; expand/collapse via [toggleExpanded]. On failure keeps the token and shows a [ShareLoadError].
 */
class SharedSessionViewModel(
    private val repository: ShareTokenSource,
    private val historyFacade: HistoryHydrator,
) : ViewModel() {

    /**
     * One builder is kept for the life of the view model; each rebuild passes it the previous
     * content state, so row building can rely on earlier output.
     */
    private val mapper = ProjectionBuilder()
    /**
     * Always replaced or copied as a whole; showError and a successful load both build a fresh
     * state, which drops every field they do not set.
     */
    private val _uiState = MutableStateFlow(LandeMexSharedSessionUiState())
    val uiState: StateFlow<LandeMexSharedSessionUiState> = _uiState.asStateFlow()

    /**
     * The running load, if any; load cancels it first, so a slower, older fetch cannot overwrite
     * the result of a newer one.
     */
    private var loadJob: Job? = null

    /** Hydrated turns used to build the content rows; kept so expand/collapse can rebuild them. */
    var turns: List<LandeMexTurn> = emptyList()
        private set

    /**
     * Stable ids of rows the user has expanded; cleared on every successful load and every error.
     */
    private var expandedIds: Set<String> = emptySet()

    /**
     * Every id ever passed to toggleExpanded since the last load, whether it ended expanded or
     * collapsed; it is sent as manualTouchedFeedIds.
     */
    private var hiddenIds: Set<String> = emptySet()

    /** The originating share token; kept across error states so [reload] can re-fetch. */
    private var currentToken: String = ""

    /**
     * Skips the snapshot cache and parses the stored raw input again, so it works even after an
     * InvalidToken error.
     */
    fun reload() = load(currentToken, preferSnapshot = false)

    fun setToken(rawTokenOrUrl: String?) {
        val tokenOrUrl = rawTokenOrUrl.orEmpty()
        // A repeated call with the same raw input while a load is still running is ignored; a
        // different input cancels that load through load.
        if (loadJob?.isActive == true && tokenOrUrl == currentToken) return
        currentToken = tokenOrUrl
        load(tokenOrUrl)
    }

    /** Parse URL → token; fetch snapshot (cache first when [preferSnapshot]); reject non-Code Native; hydrate via [HistoryHydrator]. */
    fun load(rawTokenOrUrl: String, preferSnapshot: Boolean = true) {
        loadJob?.cancel()
        // A null parse result means the input is not a usable token or URL; the raw input itself
        // is shown as the share token in the error state.
        val parsed = ShareUrlParser.parseShareUrl(rawTokenOrUrl)
        if (parsed == null) {
            showError(rawTokenOrUrl, ShareLoadError.InvalidToken)
            return
        }
        val token = parsed.shareToken
        // The previous content state is kept here on purpose, because buildRows later receives it
        // as the previous state.
        _uiState.update {
            it.copy(
                listState = ListLoadState.LOADING,
                shareToken = token,
                error = null,
                errorMessage = null,
            )
        }
        loadJob = viewModelScope.launch {
            // A cached snapshot is used only if its backend maps to CODE_NATIVE; any other hit
            // falls through to a network fetch, as if there were no hit.
            val cached = if (preferSnapshot) {
                val hit = ShareSnapshotCache.getSnapshot(token)
                if (hit != null && ShareSourceMapper.toChatVersion(hit.session?.backend.orEmpty()) == ChatVersion.CODE_NATIVE) hit
                else null
            } else {
                null
            }
            // A cache hit is wrapped as a success; otherwise the fetch is wrapped in runCatching,
            // and only a successful fetch is written to the cache, including fetches made by
            // reload.
            val envelopeResult =
                cached?.let { Result.success(it) }
                    ?: runCatching { repository.fetchToken(token) }.onSuccess { env ->
                        ShareSnapshotCache.putSnapshot(token, env)
                    }
            envelopeResult.onFailure { error ->
                if (error is CancellationException) throw error
                showError(token, mapLoadError(error), errorMessage = error.message)
                if (canLog) logEnvelopeFailure(token, error)
                return@launch
            }
            // Cannot throw, because the failure branch above returns.
            val envelope = envelopeResult.getOrThrow()
            val session = envelope.session
            if (session == null) {
                showError(token, ShareLoadError.ShareNotFound)
                if (canLog) logMissingSession(token)
                return@launch
            }
            // A session from another backend is rejected with InvalidEntry, but its backend and
            // session id are still put in the error state.
            if (ShareSourceMapper.toChatVersion(session.backend.orEmpty()) != ChatVersion.CODE_NATIVE) {
                showError(
                    token,
                    ShareLoadError.InvalidEntry,
                    backend = session.backend.orEmpty(),
                    sessionId = session.sessionId,
                )
                if (canLog) logInvalidEntry(token, session.backend.orEmpty())
                return@launch
            }
            // A blank session id counts as missing, so "  " takes the same path as null.
            val sessionId = session.sessionId?.takeIf { it.isNotBlank() }
            if (sessionId == null) {
                showError(token, ShareLoadError.InvalidEntry, backend = session.backend.orEmpty())
                if (canLog) logMissingSessionId(token, session.backend.orEmpty())
                return@launch
            }
            val page = SharedChatMapper.toHistoryPage(envelope.messages)
            // Hydration errors are caught here and shown as LoadFailed, together with their
            // message.
            runCatching {
                historyFacade.hydrate(sessionId, page, ChatMode.InitialRemoteReplace).turns
            }.onSuccess { hydratedTurns ->
                // Reset expand/hide state and rebuild the rows via the shared ProjectionBuilder.
                turns = hydratedTurns
                // Both sets must be cleared before buildRows runs, since it reads the fields
                // rather than taking them as arguments.
                expandedIds = emptySet()
                hiddenIds = emptySet()
                val contentState = buildRows(_uiState.value.contentState, sessionId)
                // messageCount counts the raw envelope messages, while turnCount counts the
                // hydrated turns, so the two can differ.
                _uiState.value = LandeMexSharedSessionUiState(
                    listState = ListLoadState.CONTENT,
                    shareToken = token,
                    title = session.title?.takeIf { it.isNotBlank() }.orEmpty(),
                    sessionId = sessionId,
                    backend = session.backend.orEmpty(),
                    projectType = session.projectType.orEmpty(),
                    messageCount = envelope.messages.items.size,
                    turnCount = hydratedTurns.size,
                    fromSnapshot = cached != null,
                    contentState = contentState,
                )
                if (canLog) {
                    logLoaded(token, sessionId, session.backend.orEmpty(), envelope, hydratedTurns, cached, contentState)
                }
            }.onFailure { parseError ->
                showError(
                    token,
                    ShareLoadError.LoadFailed,
                    backend = session.backend.orEmpty(),
                    sessionId = sessionId,
                    errorMessage = parseError.message,
                )
                if (canLog) logParseFailed(token, sessionId, parseError)
            }
        }
    }

    /** Expand/collapse a passthrough block row; rebuilds rows via [ProjectionBuilder]. */
    fun toggleExpanded(stableId: String) {
        // This does nothing after an error or before the first successful load, because both leave
        // turns empty.
        if (stableId.isBlank() || turns.isEmpty()) return
        // Flips membership: with expandedIds = {"a"}, toggling "a" gives {} and toggling "b" gives
        // {"a","b"}.
        expandedIds = if (expandedIds.contains(stableId)) expandedIds - stableId else expandedIds + stableId
        hiddenIds = hiddenIds + stableId
        _uiState.update { it.copy(contentState = buildRows(it.contentState, it.sessionId)) }
    }

    /**
     * The runtime state is always Released, with the default socket state and a new paging state,
     * so only turns, expandedIds and hiddenIds change the rows from one call to the next.
     */
    private fun buildRows(previous: LandeMexContentState, sessionId: String?): LandeMexContentState = mapper.buildState(
        previous = previous,
        turns = turns,
        runtimeState = LandeMexRuntimeState(sessionId = sessionId.orEmpty(), state = RuntimeState.Released),
        wsState = ConnectionState.WsStateDefault,
        pagingState = LandeMexHistoryPagingState(),
        extraState = ProjectDetailTimelineFeedExtraState(expandedFeedIds = expandedIds, manualTouchedFeedIds = hiddenIds),
    )

    /**
     * Also clears turns and both id sets, so a later toggleExpanded does nothing until a load
     * succeeds.
     */
    private fun showError(
        token: String,
        error: ShareLoadError,
        backend: String = "",
        sessionId: String = "",
        errorMessage: String? = null,
    ) {
        turns = emptyList()
        expandedIds = emptySet()
        hiddenIds = emptySet()
        _uiState.value = LandeMexSharedSessionUiState(
            listState = ListLoadState.ERROR,
            shareToken = token,
            backend = backend,
            sessionId = sessionId,
            error = error,
            errorMessage = errorMessage,
        )
    }

    /**
     * Compares the throwable with the two ShareFeedError values by equality; any other throwable
     * maps to LoadFailed.
     */
    private fun mapLoadError(error: Throwable): ShareLoadError = when (error) {
        ShareFeedError.InvalidToken -> ShareLoadError.InvalidToken
        ShareFeedError.ShareNotFound -> ShareLoadError.ShareNotFound
        else -> ShareLoadError.LoadFailed
    }

    /** Logging is on and at least one sink is registered. */
    private val canLog: Boolean
        get() = (LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()

    /**
     * Logs only the token's length, never the token itself; the same holds for the session id in
     * the methods below.
     */
    private fun logEnvelopeFailure(token: String, error: Throwable) {
        val message = "event=code_native_shared_session_load_failed tokenLength=${token.length}"
        LogRegistry.sinks.forEach { it.w(TAG, message, error) }
    }

    private fun logMissingSession(token: String) {
        val message = "event=code_native_shared_session_missing_session tokenLength=${token.length}"
        LogRegistry.sinks.forEach { it.w(TAG, message, null) }
    }

    private fun logInvalidEntry(token: String, backend: String) {
        val message = "event=code_native_shared_session_invalid_entry tokenLength=${token.length} backend=$backend"
        LogRegistry.sinks.forEach { it.w(TAG, message, null) }
    }

    private fun logMissingSessionId(token: String, backend: String) {
        val message =
            "event=code_native_shared_session_missing_session_id tokenLength=${token.length} backend=$backend"
        LogRegistry.sinks.forEach { it.w(TAG, message, null) }
    }

    private fun logParseFailed(token: String, sessionId: String, error: Throwable) {
        val message =
            "event=code_native_shared_session_parse_failed tokenLength=${token.length} sessionIdLength=${sessionId.length}"
        LogRegistry.sinks.forEach { it.w(TAG, message, error) }
    }

    private fun logLoaded(
        token: String,
        sessionId: String,
        backend: String,
        envelope: ProjectDetailSharedSessionLoaded,
        hydratedTurns: List<LandeMexTurn>,
        cached: ProjectDetailSharedSessionLoaded?,
        contentState: LandeMexContentState,
    ) {
        // The fields follow the loaded UI state: raw message count, hydrated turn count, built row
        // count, and whether the cache was used.
        val message = "event=code_native_shared_session_loaded tokenLength=${token.length} " +
            "sessionIdLength=${sessionId.length} backend=$backend " +
            "messages=${envelope.messages.items.size} turns=${hydratedTurns.size} rows=${contentState.rows.size} fromSnapshot=${cached != null}"
        LogRegistry.sinks.forEach { it.d(TAG, message, null) }
    }

    private companion object {
        /**
         * Used as the tag for every log line, at warning level for failures and at debug level for
         * a successful load.
         */
        private const val TAG = "chat.project.detail.code_native.feed"
    }
}
