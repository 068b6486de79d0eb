/*
 * Drives a products screen that shows either project groups of files or a flat searched and
 * filtered file list, and publishes both through one StateFlow of ProjectProductsUiState plus a
 * side flow of network-error toasts. onStart wires the favorite and artifact observers and runs
 * the first group load. Later calls to onQueryChanged, onFilterSelected, onRefresh and onLoadMore
 * start coroutines that are stamped with `generation` (group loads) or `searchGeneration` (search
 * loads). A result is applied only when its stamp, mode, query and filter still match, so
 * switching away usually just bumps a counter rather than cancelling work. The private `groups`
 * and `files` lists are the working data, and publishState copies them into the UI state. Artifact
 * publish states fill `artifactCache`, from which normalizeFiles rewrites each file's
 * publishedWebsiteUrl.
 */
package com.altavik.feature.project.products

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.SessionShareDialogs
import app.session.ui.ShareSurface
import com.cybetor.core.models.favorite.FavoriteSource
import favorite.ArtifactFavoriteService
import androidx.lifecycle.viewModelScope
import app.artifact2.ArtifactActions
import app.artifact2.ArtifactWebsitePublishMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.therouter.TheRouter
import eventbus.EventBus
import app.events.ArtifactFavoriteChangedEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.project.artifact.isNetworkError
import app.project.artifact.wrapNetworkErrors
import app.pagestate.ListLoadState
import app.project2.ErrorCodes
import app.project2.ProjectProductGroupUiModel
import app.project2.ProductSource
import app.project2.ProjectProductsLoadResult
import app.project2.ProductsRepository
import app.project2.ProjectProductsUiState
import app.project2.ProjectProductFileUiModel
import app.project2.ProjectProductsFilterState
import app.project2.ProjectProductsPagingState
import app.project2.ProjectProductArtifactMapper
import app.artifact2.ArtifactWebsitePublishState

/**
 * All loads run in viewModelScope, and the mutable fields below are read and written both from
 * those coroutines and from the public entry points, with no locking.
 */
class ProjectProductsViewModel(
    private val repository: ProductsRepository,
) : ViewModel() {

    companion object {
        private const val TAG = "ProjectProductsVM"
        /**
         * Only query edits wait this long before searching; filter changes and refreshes search at
         * once.
         */
        private const val SEARCH_DEBOUNCE_MS = 200L
    }

    private val _uiState = MutableStateFlow(ProjectProductsUiState())
    val uiState: StateFlow<ProjectProductsUiState> = _uiState.asStateFlow()

    /**
     * reportError uses tryEmit, which never suspends. The 8 extra slots let up to 8 toasts queue
     * for a slow collector. With no collector the event is dropped, since replay is zero.
     */
    private val _event = MutableSharedFlow<NetworkErrorEvent>(extraBufferCapacity = 8)
    val event: SharedFlow<NetworkErrorEvent> = _event.asSharedFlow()

    /**
     * Makes onStart run its setup once per ViewModel; later calls return at once.
     */
    private var started: Boolean = false
    /**
     * Group-mode data. It holds the normalized, newest-first list that publishState copies into
     * the UI state.
     */
    private var groups: List<ProjectProductGroupUiModel> = emptyList()
    /**
     * Search-mode data before filtering. The filtered view goes to `searchFiles` in the UI state,
     * so this list can be longer than what is shown.
     */
    private var files: List<ProjectProductFileUiModel> = emptyList()
    /**
     * Paging cursors stored as results arrive. isCurrentGroupPage and isCurrentSearchPage compare
     * them with the snapshot a load-more took, so a page fetched against an older cursor is
     * dropped.
     */
    private var groupPaging: ProjectProductsPagingState = ProjectProductsPagingState()
    private var filePaging: ProjectProductsPagingState = ProjectProductsPagingState()
    /**
     * Keyed by ArtifactActions.getArtifactLabel. Each emission of the artifact flow replaces the
     * whole map.
     */
    private var artifactCache: Map<String, ArtifactWebsitePublishState> = emptyMap()
    /**
     * Labels of artifacts already passed to bindArtifact, so prefetch binds each one at most once.
     * Nothing removes entries.
     */
    private val openedArtifacts = LinkedHashSet<String>()
    /**
     * Bumped by every group load and by cancelGroupLoading. Any group coroutine whose captured
     * value differs discards its result.
     */
    private var generation: Long = 0L
    /**
     * Same role as `generation` for searches and search pages, bumped by runSearch and
     * cancelCurrentLoad.
     */
    private var searchGeneration: Long = 0L
    /**
     * Private in-flight flags, kept alongside the UI flags. Each is cleared only by the request
     * that still owns the current generation, or by code that supersedes it.
     */
    private var initialLoading: Boolean = false
    private var refreshing: Boolean = false
    private var loadingMore: Boolean = false
    /**
     * Set when a first load is cut off by entering search mode with no groups yet, so leaving
     * search mode can start it again.
     */
    private var reloadPending: Boolean = false
    /**
     * Holds only the latest reset search, so the next query or filter change can cancel its
     * debounce or request.
     */
    private var searchJob: Job? = null
    /**
     * Looked up on every call. A lookup that throws or returns null turns off artifact binding,
     * prefetch and published-URL resolution.
     */
    private var artifactService: () -> ArtifactActions? = {
        runCatching { TheRouter.get(ArtifactActions::class.java) }.getOrNull()
    }
    /**
     * Passed to ArtifactActions.shouldShow when deciding whether a file takes part in artifact
     * handling.
     */
    private var artifactEnabled: () -> Boolean = { true }

    /**
     * Starts the favorite observer and the artifact binding before the first load. Repeat calls do
     * nothing.
     */
    fun onStart() {
        if (started) {
            return
        }
        started = true
        observeFavoriteEvents()
        bindArtifacts()
        loadInitial()
    }

    /**
     * In search mode this re-runs the search. In group mode with no groups yet, it does a full
     * load with the LOADING screen instead of a pull refresh.
     */
    fun onRefresh() {
        if (_uiState.value.isSearchMode) {
            refresh()
            return
        }
        if (groups.isEmpty()) {
            loadInitial()
            return
        }
        refresh()
    }

    /**
     * Compares trimmed text. For example, "abc" followed by "abc " only stores the new text and
     * starts nothing. Any real change cancels the pending search. The method then either searches
     * or returns to group mode.
     */
    fun onQueryChanged(value: String) {
        val normalizedQuery = value.trim()
        val previous = _uiState.value
        if (previous.searchQuery.trim() == normalizedQuery) {
            if (previous.searchQuery != value) {
                _uiState.update { state -> state.copy(searchQuery = value) }
            }
            return
        }
        // Load-more jobs are not held in searchJob; they are left to fail the generation checks
        // instead.
        searchJob?.cancel()
        _uiState.update { state ->
            state.copy(
                searchQuery = value,
                isSearching = false,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
        // Read after the update above, so it reflects the new query.
        if (_uiState.value.isSearchMode) {
            if (!previous.isSearchMode) {
                // On entering search from group mode, this bumps `generation` so any group load or
                // group page still in flight is ignored.
                cancelGroupLoading()
            }
            // `searching` is false for a blank query, so a filter-only search shows no searching
            // indicator.
            runSearch(
                reset = true,
                delayMs = SEARCH_DEBOUNCE_MS,
                searching = normalizedQuery.isNotEmpty(),
            )
            return
        }
        // On leaving search mode, this bumps the search generation so late search results are
        // dropped. It then clears the file list, shows the groups and resumes any first load cut
        // off earlier.
        cancelCurrentLoad()
        files = emptyList()
        filePaging = ProjectProductsPagingState()
        publishState()
        resumePendingReload()
    }

    /**
     * Mirrors onQueryChanged, but an equal filter is a no-op and the search runs without the
     * debounce delay.
     */
    fun onFilterSelected(value: ProjectProductsFilterState) {
        val previous = _uiState.value
        if (previous.filterState == value) {
            return
        }
        searchJob?.cancel()
        _uiState.update { state ->
            state.copy(
                filterState = value,
                isSearching = false,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
        if (_uiState.value.isSearchMode) {
            if (!previous.isSearchMode) {
                cancelGroupLoading()
            }
            runSearch(reset = true)
            return
        }
        cancelCurrentLoad()
        files = emptyList()
        filePaging = ProjectProductsPagingState()
        publishState()
        resumePendingReload()
    }

    /**
     * Skips when a page is already loading, a refresh is running, the cursor says nothing is left,
     * or the visible list is empty. Otherwise it captures mode, stamps, query, filter, cursor and
     * list, and uses them to judge the result later.
     */
    fun onLoadMore() {
        val state = _uiState.value
        val paging = if (state.isSearchMode) filePaging else groupPaging
        if (loadingMore || state.isLoadingMore || state.isRefreshing || !paging.hasMoreToLoad ||
            (!state.isSearchMode && groups.isEmpty()) || (state.isSearchMode && files.isEmpty())
        ) {
            return
        }
        val searchMode = state.isSearchMode
        val requestGeneration = generation
        val requestSearchGeneration = searchGeneration
        val query = state.searchQuery.trim()
        val filterState = state.filterState
        val currentGroups = groups
        val currentFiles = files
        loadingMore = true
        _uiState.update { current -> current.copy(isLoadingMore = true) }
        viewModelScope.launch {
            try {
                runCatching {
                    if (searchMode) {
                        // `reset` is false, so the repository continues from the captured cursor.
                        repository.loadFilteredProducts(query, filterState, paging, false)
                    } else {
                        repository.loadMoreProducts(paging)
                    }
                }.onSuccess { result ->
                    if (searchMode) {
                        if (isCurrentSearchPage(requestSearchGeneration, query, filterState, paging, currentFiles)) {
                            // New items are appended by itemId. applyFileResult then re-sorts,
                            // normalizes and stores the returned cursor.
                            applyFileResult(result.copy(files = mergeFileList(currentFiles, result.files)))
                        }
                    } else if (isCurrentGroupPage(requestGeneration, paging, currentGroups)) {
                        // New groups are appended by projectId. applyGroupResult also ignores the
                        // result if search mode was entered in between.
                        applyGroupResult(result.copy(groups = mergeGroups(currentGroups, result.groups)))
                    }
                }.onFailure { error ->
                    val isCurrent = if (searchMode) {
                        isCurrentSearchPage(requestSearchGeneration, query, filterState, paging, currentFiles)
                    } else {
                        isCurrentGroupPage(requestGeneration, paging, currentGroups)
                    }
                    if (!isCurrent) {
                        return@onFailure
                    }
                    // Stale failures return above this point, so only a failure the user still
                    // sees gets logged and may raise a toast.
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "loadMore failed: ${error.message.orEmpty()}"
                        LogRegistry.loggers.forEach { logger -> logger.w(TAG, message, null) }
                    }
                    reportError(error)
                }
            } finally {
                // This uses the looser query or generation check, not the page check. A page made
                // stale only by a changed cursor or list still clears the flags. A superseding
                // load has already reset `loadingMore` itself.
                val isCurrent = if (searchMode) {
                    isCurrentSearchQuery(requestSearchGeneration, query, filterState)
                } else {
                    isCurrentGeneration(requestGeneration)
                }
                if (isCurrent) {
                    loadingMore = false
                    _uiState.update { current -> current.copy(isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * Matches by artifactKey in both lists and publishes straight away, even while LOADING or
     * ERROR is shown, unlike onFavoriteEvent.
     */
    fun updateFavoriteState(item: ProjectProductFileUiModel, isFavorite: Boolean) {
        groups = groups.map { group ->
            group.copy(
                files = group.files.map { file ->
                    if (file.sameArtifact(item)) {
                        file.copy(isFavorite = isFavorite)
                    } else {
                        file
                    }
                },
            )
        }
        files = files.map { file ->
            if (file.sameArtifact(item)) {
                file.copy(isFavorite = isFavorite)
            } else {
                file
            }
        }
        publishState()
    }

    /**
     * share relies on the returned file as the updated copy of the one passed in.
     */
    suspend fun upsertRecentRead(file: ProjectProductFileUiModel) = repository.upsertRecentRead(file)

    /**
     * Saves the favorite flag through the router's favorite service. A missing service throws, so
     * the caller can put the old flag back.
     */
    suspend fun updateFavorite(artifactId: String, favorite: Boolean, source: FavoriteSource) {
        val service = TheRouter.get(ArtifactFavoriteService::class.java) ?: error("artifact favorite service missing")
        service.setFavorite(artifactId, source, favorite)
    }

    /**
     * Opens the share sheet for a product: its published website link when it has one, else the
     * artifact itself. A missing share service does nothing.
     */
    suspend fun share(activity: FragmentActivity, file: ProjectProductFileUiModel) {
        val dialogs = TheRouter.get(SessionShareDialogs::class.java) ?: return
        // If recording the read fails, sharing goes on with the file as passed.
        val resolved = runCatching { upsertRecentRead(file) }.getOrDefault(file)
        // The artifact id is empty when the mapper builds no request.
        val artifactId = ProjectProductArtifactMapper.buildKnowledgeRequest(resolved)?.artifactId.orEmpty()
        if (resolved.publishedWebsiteUrl.isNotBlank()) {
            dialogs.showSessionSettings(
                activity.supportFragmentManager,
                DirectUrlShareRequest(
                    resolved.publishedWebsiteUrl,
                    resolved.title,
                    resolved.projectId,
                    "",
                    artifactId,
                    ShareSurface.ProjectFileListMore,
                ),
            )
        } else {
            dialogs.showSessionDetail(
                activity.supportFragmentManager,
                ArtifactShareRequest(
                    artifactId,
                    resolved.versionId,
                    resolved.fileType.ifBlank { resolved.outputType },
                    resolved.title,
                    resolved.projectId,
                    "",
                    ShareSurface.ProjectFileListMore,
                ),
            )
        }
    }

    /**
     * The collection lasts as long as viewModelScope. Each emission replaces the cache and lets
     * regroupFiles recompute published URLs.
     */
    private fun bindArtifacts() {
        val service = artifactService.invoke() ?: return
        viewModelScope.launch {
            service.getArtifactFlow()
                .collect { state ->
                    artifactCache = state
                    regroupFiles()
                }
        }
    }

    private fun observeFavoriteEvents() {
        viewModelScope.launch {
            EventBus.observe(ArtifactFavoriteChangedEvent::class.java) { event ->
                onFavoriteEvent(event)
            }
        }
    }

    /**
     * A file matches when any of its trimmed ids equals any event id, or its URL equals the
     * event's file or source URL. While LOADING or ERROR is shown, the lists are updated but not
     * published, so the screen is not swapped to content. The change shows on the next publish.
     */
    private fun onFavoriteEvent(event: ArtifactFavoriteChangedEvent) {
        groups = groups.map { group ->
            group.copy(
                files = group.files.map { file ->
                    if (file.matchesFavoriteEvent(event)) {
                        file.copy(isFavorite = event.isFavorite)
                    } else {
                        file
                    }
                },
            )
        }
        files = files.map { file ->
            if (file.matchesFavoriteEvent(event)) {
                file.copy(isFavorite = event.isFavorite)
            } else {
                file
            }
        }
        val listState = _uiState.value.listState
        if (listState != ListLoadState.LOADING && listState != ListLoadState.ERROR) {
            publishState()
        }
    }

    /**
     * Ignored while another first load runs. Bumping the generation makes earlier refresh and
     * load-more results stale. On failure the groups are cleared and the ERROR screen is shown.
     */
    private fun loadInitial() {
        if (initialLoading) {
            return
        }
        val requestGeneration = nextGeneration()
        refreshing = false
        loadingMore = false
        initialLoading = true
        viewModelScope.launch {
            try {
                // Search mode may have started between launch and this point. isCurrentGeneration
                // also fails in search mode, so LOADING is never shown over search results.
                if (!isCurrentGeneration(requestGeneration)) {
                    return@launch
                }
                _uiState.update { state ->
                    state.copy(
                        listState = ListLoadState.LOADING,
                        isRefreshing = false,
                        isLoadingMore = false,
                    )
                }
                runCatching { repository.loadProducts() }
                    .onSuccess { result ->
                        if (isCurrentGeneration(requestGeneration)) {
                            applyGroupResult(result)
                        }
                    }
                    .onFailure { error ->
                        if (!isCurrentGeneration(requestGeneration)) {
                            return@onFailure
                        }
                        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                            val message = "loadInitial failed: ${error.message.orEmpty()}"
                            LogRegistry.loggers.forEach { logger -> logger.w(TAG, message, null) }
                        }
                        groups = emptyList()
                        groupPaging = ProjectProductsPagingState()
                        _uiState.update { state ->
                            state.copy(
                                listState = ListLoadState.ERROR,
                                groups = emptyList(),
                                searchFiles = emptyList(),
                                errorTitleRes = ErrorCodes.getErrorCodeOrDefault(error),
                                errorIconRes = ErrorCodes.getErrorCodeForThrowable(error),
                                isRefreshing = false,
                                isLoadingMore = false,
                            )
                        }
                        reportError(error)
                    }
            } finally {
                // If a newer request took over, that request already reset `initialLoading`, so it
                // is left alone here.
                if (isCurrentGeneration(requestGeneration)) {
                    initialLoading = false
                }
            }
        }
    }

    /**
     * Checks both the UI flag and the private flag so double pulls start one request. On failure
     * the current groups stay and `refreshSucceeded` turns false.
     */
    private fun refresh() {
        val current = _uiState.value
        if (current.isRefreshing || refreshing) {
            return
        }
        if (current.isSearchMode) {
            runSearch(reset = true, isRefresh = true)
            return
        }
        val requestGeneration = nextGeneration()
        initialLoading = false
        loadingMore = false
        refreshing = true
        // `refreshSucceeded` starts as true and is flipped only by a failure that is still
        // current.
        _uiState.update { state ->
            state.copy(
                isRefreshing = true,
                isLoadingMore = false,
                refreshSucceeded = true,
            )
        }
        viewModelScope.launch {
            try {
                runCatching { repository.refreshProducts() }
                    .onSuccess { result ->
                        if (isCurrentGeneration(requestGeneration)) {
                            applyGroupResult(
                                result = result,
                                isRefreshing = false,
                                refreshSucceeded = true,
                            )
                        }
                    }
                    .onFailure { error ->
                        if (!isCurrentGeneration(requestGeneration)) {
                            return@onFailure
                        }
                        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                            val message = "refresh failed: ${error.message.orEmpty()}"
                            LogRegistry.loggers.forEach { logger -> logger.w(TAG, message, null) }
                        }
                        _uiState.update { state ->
                            state.copy(
                                isRefreshing = false,
                                refreshSucceeded = false,
                            )
                        }
                        reportError(error)
                    }
            } finally {
                if (isCurrentGeneration(requestGeneration)) {
                    refreshing = false
                }
            }
        }
    }

    /**
     * `reset` clears the list and starts from a fresh cursor. `isRefresh` keeps the current
     * listState so content stays under the refresh indicator. `delayMs` is the debounce.
     * `searching` drives the searching indicator.
     */
    private fun runSearch(
        reset: Boolean,
        isRefresh: Boolean = false,
        delayMs: Long = 0L,
        searching: Boolean = false,
    ) {
        // Query, filter and stamp are captured before launch. Every later step checks them, so a
        // newer change turns this job into a no-op.
        val query = _uiState.value.searchQuery.trim()
        val filterState = _uiState.value.filterState
        val requestGeneration = nextSearchGeneration()
        val paging = if (reset) ProjectProductsPagingState() else filePaging
        loadingMore = false
        val job = viewModelScope.launch {
            if (!isCurrentSearchQuery(requestGeneration, query, filterState)) {
                return@launch
            }
            // The list is cleared before the delay, so the old results disappear as soon as the
            // user types. The request waits for the debounce.
            if (reset) {
                files = emptyList()
                filePaging = ProjectProductsPagingState()
                _uiState.update { state ->
                    state.copy(
                        listState = if (isRefresh) state.listState else ListLoadState.LOADING,
                        groups = emptyList(),
                        searchFiles = emptyList(),
                        hasSearchEmpty = false,
                        isSearching = searching,
                        isRefreshing = isRefresh,
                        isLoadingMore = false,
                        refreshSucceeded = true,
                    )
                }
            }
            if (delayMs > 0L) {
                delay(delayMs)
            }
            // Checked again after the delay, because a newer keystroke may have bumped the stamp
            // without this job being cancelled yet.
            if (!isCurrentSearchQuery(requestGeneration, query, filterState)) {
                return@launch
            }
            runCatching {
                repository.loadFilteredProducts(query, filterState, paging, reset)
            }.onSuccess { result ->
                if (isCurrentSearchQuery(requestGeneration, query, filterState)) {
                    applyFileResult(
                        result = result,
                        isRefreshing = false,
                        refreshSucceeded = true,
                    )
                }
            }.onFailure { error ->
                if (!isCurrentSearchQuery(requestGeneration, query, filterState)) {
                    return@onFailure
                }
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "search failed: ${error.message.orEmpty()}"
                    LogRegistry.loggers.forEach { logger -> logger.w(TAG, message, null) }
                }
                // Network errors replace the list with the ERROR screen. Other errors keep CONTENT
                // with whatever files remain. After a reset that list is empty, so
                // `hasSearchEmpty` becomes true.
                if (error.isNetworkError()) {
                    _uiState.update { state ->
                        state.copy(
                            listState = ListLoadState.ERROR,
                            groups = emptyList(),
                            searchFiles = emptyList(),
                            hasSearchEmpty = false,
                            errorTitleRes = ErrorCodes.getErrorCodeOrDefault(error),
                            errorIconRes = ErrorCodes.getErrorCodeForThrowable(error),
                            isSearching = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            refreshSucceeded = false,
                        )
                    }
                    reportError(error)
                } else {
                    _uiState.update { state ->
                        state.copy(
                            listState = ListLoadState.CONTENT,
                            hasSearchEmpty = files.isEmpty(),
                            isSearching = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            refreshSucceeded = false,
                        )
                    }
                }
            }
        }
        // Only a fresh search may be cancelled by a later query or filter change
        if (reset) {
            searchJob = job
        }
    }

    /**
     * Sorts newest first by updatedAt and resolves published URLs. It then filters by the current
     * filter for display, so `files` keeps the unfiltered list. The refresh defaults keep the
     * current flags, which the load-more path relies on.
     */
    private fun applyFileResult(
        result: ProjectProductsLoadResult,
        isLoadingMore: Boolean = false,
        isRefreshing: Boolean = _uiState.value.isRefreshing,
        refreshSucceeded: Boolean = _uiState.value.refreshSucceeded,
    ) {
        files = normalizeFiles(result.files.sortedByDescending { it.updatedAt })
        prefetchArtifacts(files)
        filePaging = result.toSnapshot()
        // The filter comes from the live state, not from the request, and the current checks have
        // already made sure the two match.
        val searchSource = ArtifactFilters.filterFiles(files, _uiState.value.filterState)
        _uiState.update { state ->
            state.copy(
                listState = ListLoadState.CONTENT,
                groups = emptyList(),
                searchFiles = searchSource,
                hasSearchEmpty = searchSource.isEmpty(),
                errorTitleRes = ErrorCodes.getDefaultErrorCode(),
                errorIconRes = 0,
                isSearching = false,
                isRefreshing = isRefreshing,
                isLoadingMore = isLoadingMore,
                refreshSucceeded = refreshSucceeded,
                hasMore = filePaging.hasMoreToLoad,
            )
        }
    }

    /**
     * Drops the result in search mode. The first update sets the refresh and loading flags.
     * publishState then sets the lists, CONTENT or EMPTY, and `hasMore`.
     */
    private fun applyGroupResult(
        result: ProjectProductsLoadResult,
        isRefreshing: Boolean = false,
        isLoadingMore: Boolean = false,
        refreshSucceeded: Boolean = _uiState.value.refreshSucceeded,
    ) {
        if (_uiState.value.isSearchMode) {
            return
        }
        groups = normalizeGroups(result.groups.sortedByDescending { it.updatedAt })
        val allFiles = groups.flatMap { it.files }
        prefetchArtifacts(allFiles)
        groupPaging = result.toSnapshot()
        _uiState.update { state ->
            state.copy(
                groups = groups,
                searchFiles = emptyList(),
                errorTitleRes = ErrorCodes.getDefaultErrorCode(),
                errorIconRes = 0,
                isRefreshing = isRefreshing,
                isLoadingMore = isLoadingMore,
                refreshSucceeded = refreshSucceeded,
            )
        }
        publishState()
    }

    /**
     * Rebuilds the visible lists from the private fields without touching isRefreshing or
     * isLoadingMore. In search mode listState is always CONTENT, and an empty result shows through
     * `hasSearchEmpty` instead.
     */
    private fun publishState() {
        val current = _uiState.value
        if (current.isSearchMode) {
            val searchSource = ArtifactFilters.filterFiles(files, current.filterState)
            _uiState.update { state ->
                state.copy(
                    listState = ListLoadState.CONTENT,
                    groups = emptyList(),
                    searchFiles = searchSource,
                    hasSearchEmpty = searchSource.isEmpty(),
                    errorTitleRes = ErrorCodes.getDefaultErrorCode(),
                    errorIconRes = 0,
                    isSearching = false,
                    hasMore = filePaging.hasMoreToLoad,
                )
            }
        } else {
            _uiState.update { state ->
                state.copy(
                    listState = if (groups.isNotEmpty()) ListLoadState.CONTENT else ListLoadState.EMPTY,
                    groups = groups,
                    searchFiles = emptyList(),
                    hasSearchEmpty = false,
                    errorTitleRes = ErrorCodes.getDefaultErrorCode(),
                    errorIconRes = 0,
                    isSearching = false,
                    hasMore = groupPaging.hasMoreToLoad,
                )
            }
        }
    }

    /**
     * Runs on every artifact emission. The equality check skips publishing when no file's
     * published URL changed.
     */
    private fun regroupFiles() {
        if (groups.isEmpty() && files.isEmpty()) {
            return
        }
        val groupedFiles = normalizeGroups(groups)
        val normalizedFiles = normalizeFiles(files)
        if (groupedFiles == groups && normalizedFiles == files) {
            return
        }
        groups = groupedFiles
        files = normalizedFiles
        publishState()
    }

    private fun cancelGroupLoading() {
        // `&&` binds tighter than `||`. A pending reload is added only when no groups exist and a
        // first load or refresh is running, for example when the user types during the very first
        // load.
        reloadPending = reloadPending || groups.isEmpty() && (initialLoading || refreshing)
        nextGeneration()
        initialLoading = false
        refreshing = false
        loadingMore = false
    }

    private fun cancelCurrentLoad() {
        // Invalidates any search or search page in flight. The search job itself is not cancelled
        // here.
        nextSearchGeneration()
        loadingMore = false
    }

    private fun resumePendingReload() {
        if (!reloadPending) {
            return
        }
        reloadPending = false
        loadInitial()
    }

    private fun isCurrentGeneration(requestGeneration: Long): Boolean {
        // Also false in search mode, so group results never overwrite search results.
        return requestGeneration == generation && _uiState.value.isSearchMode.not()
    }

    private fun isCurrentGroupPage(
        requestGeneration: Long,
        paging: ProjectProductsPagingState,
        groupsSnapshot: List<ProjectProductGroupUiModel>,
    ): Boolean {
        // Also requires an unchanged cursor and list, so a page fetched for an older list is never
        // merged into a newer one.
        return isCurrentGeneration(requestGeneration) && groupPaging == paging && groups == groupsSnapshot
    }

    private fun isCurrentSearchQuery(requestGeneration: Long, query: String, filterState: ProjectProductsFilterState): Boolean {
        // Queries are compared trimmed, so "cat" and "cat " count as the same search.
        return requestGeneration == searchGeneration &&
            _uiState.value.isSearchMode &&
            _uiState.value.searchQuery.trim() == query &&
            _uiState.value.filterState == filterState
    }

    private fun isCurrentSearchPage(
        requestGeneration: Long,
        query: String,
        filterState: ProjectProductsFilterState,
        paging: ProjectProductsPagingState,
        filesSnapshot: List<ProjectProductFileUiModel>,
    ): Boolean {
        return isCurrentSearchQuery(requestGeneration, query, filterState) &&
            filePaging == paging &&
            files == filesSnapshot
    }

    /**
     * A blank key never matches, so two files with no identifiers are not treated as the same
     * artifact.
     */
    private fun ProjectProductFileUiModel.sameArtifact(other: ProjectProductFileUiModel): Boolean {
        val key = artifactKey()
        val otherKey = other.artifactKey()
        return !key.isBlank() && key == otherKey
    }

    private fun ProjectProductFileUiModel.artifactKey(): String {
        // Priority order: artifactId, then itemId, then fileId, then fileUrl. The first non-blank
        // one wins, and "" means none.
        return listOf(artifactId, itemId, fileId, fileUrl).firstOrNull { !it.isBlank() } ?: ""
    }

    private fun ProjectProductFileUiModel.matchesFavoriteEvent(event: ArtifactFavoriteChangedEvent): Boolean {
        val ids = listOf(artifactId, fileId, resourceId, itemId).toNormalizedSet()
        val eventIds = listOf(event.artifactId, event.fileId, event.resourceId, event.itemId).toNormalizedSet()
        if (ids.any { it in eventIds }) {
            return true
        }
        val urls = listOf(fileUrl).toNormalizedSet()
        val eventUrls = listOf(event.fileUrl, event.sourceUrl).toNormalizedSet()
        if (urls.isNotEmpty() && urls.any { it in eventUrls }) {
            return true
        }
        return false
    }

    /**
     * Trims each value, drops blanks and keeps the first-seen order.
     */
    private fun List<String>.toNormalizedSet(): Set<String> {
        return mapTo(LinkedHashSet()) { it.trim() }.filterNotTo(LinkedHashSet()) { it.isBlank() }
    }

    /**
     * Binds only website artifacts that resolveArtifactRequest accepts. A label is recorded in
     * openedArtifacts only after the loading and resolved checks pass, so an artifact skipped
     * while loading can still be bound on a later pass.
     */
    private fun prefetchArtifacts(items: List<ProjectProductFileUiModel>) {
        val service = artifactService.invoke() ?: return
        items.forEach { file ->
            val (sessionId, request) = resolveArtifactRequest(file, service) ?: return@forEach
            val key = service.getArtifactLabel(sessionId, request.ref)
            val existing = artifactCache[key] ?: service.resolveArtifactResult(sessionId, request.ref)
            if (existing?.loading == true || existing?.isRemoteResolved == true || !openedArtifacts.add(key)) {
                return@forEach
            }
            service.bindArtifact(sessionId, request.ref)
        }
    }

    private fun normalizeGroups(source: List<ProjectProductGroupUiModel>): List<ProjectProductGroupUiModel> {
        return source.map { group ->
            val emptyFiles = normalizeFiles(group.files)
            group.copy(files = emptyFiles)
        }
    }

    /**
     * Overwrites publishedWebsiteUrl with the resolved label, so an unresolved or unpublished
     * artifact ends up with "". Unchanged files keep the same object.
     */
    private fun normalizeFiles(source: List<ProjectProductFileUiModel>): List<ProjectProductFileUiModel> {
        return source.map { file ->
            val publishedLabel = resolveDisplayName(file)
            if (file.publishedWebsiteUrl == publishedLabel) {
                file
            } else {
                file.copy(publishedWebsiteUrl = publishedLabel)
            }
        }
    }

    /**
     * Uses the cache first and falls back to the service. It returns displayUrl, or publishedUrl
     * when displayUrl is blank, only for a state that is resolved, not loading and Published.
     * Anything else gives "".
     */
    private fun resolveDisplayName(file: ProjectProductFileUiModel): String {
        val service = artifactService.invoke() ?: return ""
        val (sessionId, request) = resolveArtifactRequest(file, service) ?: return ""
        val artifactKey = service.getArtifactLabel(sessionId, request.ref)
        val state = artifactCache[artifactKey]
            ?: service.resolveArtifactResult(sessionId, request.ref)
            ?: return ""
        if (!state.loading && state.isRemoteResolved && state.mode == ArtifactWebsitePublishMode.Published) {
            return state.displayUrl.ifBlank {
                state.publishedUrl
            }
        }
        return ""
    }

    private fun resolveArtifactRequest(
        file: ProjectProductFileUiModel,
        service: ArtifactActions,
    ): Pair<String, ArtifactOpenRequest>? {
        // Accepts only GATEWAY files with a non-blank trimmed session id, and only when the
        // service agrees to show artifacts.
        val sessionId = file.sessionId
            .trim()
            .takeIf { file.source == ProductSource.GATEWAY }
            ?.takeUnless { it.isBlank() }
            ?.takeIf { service.shouldShow(artifactEnabled.invoke()) }
            ?: return null
        val openRequest = ProjectProductArtifactMapper.buildOpenRequest(file)
        // The type check uses fileType, or outputType when fileType is blank, ignoring case. For
        // example, fileType "" with outputType "Website" passes.
        if (!firstNonBlank(openRequest.ref.fileType, openRequest.ref.outputType).equals("website", ignoreCase = true)) {
            return null
        }
        return sessionId to openRequest
    }

    private fun firstNonBlank(vararg values: String?): String {
        // Returns the first non-blank value trimmed, or "" when all are null or blank.
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    /**
     * Dedupes by projectId and keeps the old entry on a clash. For example, old [p1, p2] plus
     * incoming [p2, p3] gives p1, p2, p3 re-sorted newest first. With nothing new, the same old
     * list comes back.
     */
    private fun mergeGroups(
        oldGroups: List<ProjectProductGroupUiModel>,
        incomingGroups: List<ProjectProductGroupUiModel>,
    ): List<ProjectProductGroupUiModel> {
        if (incomingGroups.isEmpty()) {
            return oldGroups
        }
        val existingIds = oldGroups.mapTo(linkedSetOf()) { it.projectId }
        val append = incomingGroups.filter { it.projectId !in existingIds }
        if (append.isEmpty()) {
            return oldGroups
        }
        return (oldGroups + append).sortedByDescending { it.updatedAt }
    }

    /**
     * Same merge keyed by itemId. Incoming files whose itemId is already present are dropped.
     */
    private fun mergeFileList(
        oldFiles: List<ProjectProductFileUiModel>,
        incomingFiles: List<ProjectProductFileUiModel>,
    ): List<ProjectProductFileUiModel> {
        if (incomingFiles.isEmpty()) {
            return oldFiles
        }
        val existingIds = oldFiles.mapTo(linkedSetOf()) { it.itemId }
        val append = incomingFiles.filter { it.itemId !in existingIds }
        if (append.isEmpty()) {
            return oldFiles
        }
        return (oldFiles + append).sortedByDescending { it.updatedAt }
    }

    /**
     * Returns the new value so callers can capture it as their request stamp.
     */
    private fun nextGeneration(): Long {
        generation += 1L
        return generation
    }

    private fun nextSearchGeneration(): Long {
        searchGeneration += 1L
        return searchGeneration
    }

    /**
     * Only network errors produce a toast. Other errors reach the user only through the list
     * state.
     */
    private fun reportError(error: Throwable) {
        if (error.isNetworkError()) {
            _event.tryEmit(NetworkErrorEvent.NetworkErrorToast.INSTANCE)
        }
    }
}
