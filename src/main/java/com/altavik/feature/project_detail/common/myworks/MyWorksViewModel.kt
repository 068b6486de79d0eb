/*
 * Loads a paged list of work rows for a project route, turns each row into a UI item, and
 * publishes the list as a StateFlow, with one-shot effects (toasts, open and download requests) on
 * a separate SharedFlow. start picks a repository from the route's source mode and loads the first
 * page. loadMore then appends further pages while the page token is non-blank. A generation
 * counter plus a route equality check discard results from superseded requests. Artifact publish
 * states arrive through a flow into a cache, which remaps the current rows. Favorite state changes
 * optimistically on click and also follows events from the event bus.
 */
package com.altavik.feature.project_detail.common.myworks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact2.ArtifactActions
import app.artifact2.ArtifactWebsitePublishMode
import app.artifact2.ArtifactWebsitePublishState
import app.chat.session.GatewaySessionRepository
import app.common.ids.ResourceIds
import app.events.ArtifactFavoriteChangedEvent
import app.navigation.ProjectDetailFetcher
import app.navigation.ProjectFavoriteRequest
import app.navigation.ProjectFavoriteResult
import app.navigation.ProjectTrackContext
import app.projectdetail3.MyWorksArtifactMapper
import app.projectdetail3.MyWorksRepository
import app.projectdetail3.MyWorksRepositoryFactory
import app.projectdetail3.MyWorksRowMapper
import app.projectdetail3.ProjectDetailArtifactLoader
import app.projectdetail3.ProjectDetailMyWorksItem
import app.projectdetail3.ProjectDetailMyWorksPage
import app.projectdetail3.ProjectDetailMyWorksRow
import app.projectdetail3.ProjectDetailMyWorksUiState
import app.projectdetail3.RouteSource
import app.projectdetail3.isWebsite
import app.projectdetail3.myWorksFileType
import app.projectdetail3.withDownloadStatus
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.therouter.TheRouter
import eventbus.EventBus
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Nothing loads until start has run: until then port and route are null, so reload, loadMore and
 * the click handlers return early without effect.
 */
internal class MyWorksViewModel(
    repository: GatewaySessionRepository,
    sharedSessionPortFactory: MyWorksRepositoryFactory,
) : ViewModel() {
    private val repository = repository
    private val sharedSessionPortFactory = sharedSessionPortFactory
    /**
     * Assigned once in start. Captured per request so each coroutine keeps using the repository it
     * began with.
     */
    private var port: MyWorksRepository? = null
    /**
     * Guards start so the observers, the repository choice and the first load happen only once per
     * instance.
     */
    private var initialized = false
    /**
     * Bumped by every first-page request. loadMore reads it without bumping, so a newer first-page
     * load invalidates pending appends, but appends never invalidate each other.
     */
    private var generation = 0L
    private val rowMapper = MyWorksRowMapper()
    private val popupRequestFactory = RowActionResolver()
    private val clickEventFactory = DownloadRequestMapper()
    private val requestBuilder = MyWorksArtifactMapper()
    /**
     * Latest download runtime state from setItems. It is reapplied through withDownloadStatus
     * after every remap, so a fresh page keeps its download flags.
     */
    private var items: List<ArtifactDownloadRuntimeItem> = emptyList()
    /**
     * Last map emitted by the artifact service flow, keyed by the label from getArtifactLabel.
     * Lookups fall back to resolveArtifactResult when a key is absent.
     */
    private var artifactCache: Map<String, ArtifactWebsitePublishState> = emptyMap()
    /**
     * Keys already handed to bindArtifact. Nothing removes entries here, so each key is bound at
     * most once for the life of this instance.
     */
    private val pendingArtifactKeys: MutableSet<String> = linkedSetOf()
    /**
     * Looked up through TheRouter on every call; a lookup that throws yields null instead of
     * propagating.
     */
    val popupServiceProvider: () -> ProjectDetailFetcher? = {
        runCatching { TheRouter.get(ProjectDetailFetcher::class.java) }.getOrNull()
    }
    private val artifactServiceProvider: () -> ArtifactActions? = {
        runCatching { TheRouter.get(ArtifactActions::class.java) }.getOrNull()
    }
    /**
     * Constant argument passed to shouldShow in buildOpenRequest.
     */
    private val alwaysAllowedProvider: () -> Boolean = { true }

    private val _uiState = MutableStateFlow(ProjectDetailMyWorksUiState())
    val uiState: StateFlow<ProjectDetailMyWorksUiState> = _uiState.asStateFlow()

    /**
     * With replay zero, effects emitted while no collector is subscribed are lost. The extra
     * buffer of 8 lets tryEmit in the click handlers succeed while slow collectors catch up.
     */
    private val _eventFlow = MutableSharedFlow<MyWorksEffect>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<MyWorksEffect> = _eventFlow.asSharedFlow()

    /**
     * Starts both observers before the first load. The artifact cache can therefore fill and
     * trigger remaps of rows as soon as they appear.
     */
    fun start(route: ProjectDetailMyWorksRoute) {
        if (initialized) return
        initialized = true
        observeSessionEvents()
        observeArtifactMap()
        // Shared-session routes read through a repository built from the share token; every other
        // mode loads by route identity through the session repository.
        port = when (route.source.mode) {
            RouteSource.SHARED_SESSION -> sharedSessionPortFactory.createRepository(route.source.shareToken)
            else -> ProjectDetailArtifactLoader(route.identity, repository)
        }
        _uiState.update { it.copy(route = route) }
        // An unloadable route never calls requestPage, so the initial-loading flag is cleared
        // here, or it would stay true.
        if (route.isRouteLoadable()) {
            requestPage(forceRemote = false, isPullToRefresh = false)
        } else {
            _uiState.update {
                it.copy(isInitialLoading = false, errorMessage = null)
            }
        }
    }

    /**
     * A route is loadable when a shared session has a non-blank token, or, for any other mode,
     * when the identity has a session id.
     */
    private fun ProjectDetailMyWorksRoute.isRouteLoadable(): Boolean {
        return when (source.mode) {
            RouteSource.SHARED_SESSION -> source.shareToken.isNotBlank()
            else -> identity.hasSessionId
        }
    }

    /**
     * Forces a remote fetch and marks pull-to-refresh. Taking a new generation drops any
     * first-page or append result still in flight.
     */
    fun reload() {
        requestPage(forceRemote = true, isPullToRefresh = true)
    }

    /**
     * Appends the next page to the current items. On failure it keeps the loaded rows and reports
     * through a toast, unless the list is empty.
     */
    fun loadMore() {
        val state = _uiState.value
        if (state.nextPageToken.isNullOrBlank() || state.isLoadingMore) {
            return
        }
        val currentPort = port ?: return
        val route = state.route ?: return
        // Captured without incrementing, so this append only survives if no first-page request
        // starts before it finishes.
        val requestGeneration = generation
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true, loadMoreSucceeded = true, errorMessage = null) }
            val page = loadPageFromPort(currentPort, false, state.nextPageToken)
            // A first-page request started meanwhile replaces the rows, so this page is dropped.
            if (!isCurrentRequest(requestGeneration, route)) {
                return@launch
            }
            val mapped = mapRows(route = route, rows = page.items).withDownloadStatus(items)
            val error = page.error
            _uiState.update { current ->
                if (error == null) {
                    current.copy(
                        items = current.items + mapped,
                        total = page.total,
                        hasMore = !page.nextPageToken.isNullOrBlank(),
                        nextPageToken = page.nextPageToken,
                        isLoadingMore = false,
                        loadMoreSucceeded = true,
                        errorMessage = null,
                    )
                } else {
                    current.copy(
                        isLoadingMore = false,
                        loadMoreSucceeded = false,
                        errorMessage = if (current.items.isEmpty()) {
                            error.message ?: error::class.java.simpleName
                        } else {
                            null
                        },
                    )
                }
            }
            // Only rows from a successful page are prefetched; a failed page has no rows.
            if (error == null) {
                prefetchArtifacts(route = route, rows = page.items)
            }
            if (error != null && _uiState.value.items.isNotEmpty()) {
                _eventFlow.emit(MyWorksEffect.Toast(error.message ?: error::class.java.simpleName))
            }
        }
    }

    /**
     * Builds the open request from the route, the row and its position through RowActionResolver
     * and hands it to the UI as an effect.
     */
    fun onPrimaryActionClick(item: ProjectDetailMyWorksItem, index: Int) {
        val route = _uiState.value.route ?: return
        val request = popupRequestFactory.resolve(route, item.row, index)
        _eventFlow.tryEmit(MyWorksEffect.Open(request, item.row, index))
    }

    /**
     * Ignored when the item cannot be downloaded or is already downloading. The mapped click event
     * is emitted for the UI to act on.
     */
    fun onDownloadClick(item: ProjectDetailMyWorksItem, index: Int) {
        if (!item.canDownload || item.isDownloading) {
            return
        }
        val route = _uiState.value.route ?: return
        val clickEvent = clickEventFactory.resolve(
            route = route,
            row = item.row,
            position = index,
        )
        _eventFlow.tryEmit(MyWorksEffect.Download(clickEvent))
    }

    /**
     * Only items that can be shared and have a non-blank trimmed id can be favorited; all others
     * return without any request.
     */
    fun onFavoriteClick(item: ProjectDetailMyWorksItem) {
        if (!item.canShare) {
            return
        }
        val route = _uiState.value.route ?: return
        val resourceId = item.row.id.trim()
        if (resourceId.isBlank()) {
            return
        }
        val targetFavorite = !item.isFavorite
        // Optimistic update, reverted when the request fails.
        setFavoriteState(resourceId = resourceId, isFavorite = targetFavorite)
        viewModelScope.launch {
            // A missing favorite service becomes a Failure. The failure branch then reverts the
            // optimistic change and shows the failure toast.
            val result = popupServiceProvider()
                ?.fetch(
                    ProjectFavoriteRequest(
                        resourceId = resourceId,
                        scopeType = 2,
                        targetFavorite = targetFavorite,
                        trackContext = ProjectTrackContext.Artifact(
                            artifactId = firstNonBlank(
                                item.row.artifactId,
                                item.row.id,
                            ),
                            projectId = route.identity.resolvedProjectId,
                            fileType = item.row.fileType,
                            businessType = item.row.businessType,
                            kind = item.row.kind,
                            viewType = item.row.viewType,
                            mimeType = item.row.mimeType,
                            name = item.row.name,
                            title = item.row.title,
                            from = "project_popup",
                        ),
                    ),
                )
                ?: ProjectFavoriteResult.Failure(throwableClass = "missing_service")
            when (result) {
                ProjectFavoriteResult.Success -> {
                    _eventFlow.emit(
                        MyWorksEffect.ToastRes(
                            if (targetFavorite) {
                                ResourceIds.favoriteAdded
                            } else {
                                ResourceIds.favoriteRemoved
                            },
                        ),
                    )
                }
                is ProjectFavoriteResult.Failure -> {
                    // Restores the value captured at click time (item.isFavorite), not whatever
                    // state the row holds now.
                    setFavoriteState(resourceId = resourceId, isFavorite = item.isFavorite)
                    _eventFlow.emit(
                        MyWorksEffect.ToastRes(
                            if (targetFavorite) {
                                ResourceIds.favoriteAddFailed
                            } else {
                                ResourceIds.favoriteRemoveFailed
                            },
                        ),
                    )
                }
            }
        }
    }

    /**
     * Loads the first page and replaces the whole list. Shared by the initial load, reload, and
     * the remote follow-up after a cached page.
     */
    private fun requestPage(forceRemote: Boolean, isPullToRefresh: Boolean) {
        val currentPort = port ?: return
        val route = _uiState.value.route ?: return
        if (!route.isRouteLoadable()) {
            return
        }
        // Incremented before launching, so any earlier first-page or append coroutine fails its
        // isCurrentRequest check when it resumes.
        val requestGeneration = nextGeneration()
        viewModelScope.launch {
            if (!isCurrentRequest(requestGeneration, route)) {
                return@launch
            }
            // isInitialLoading is set only for a non-pull load with an empty list. The first start
            // load gets true; the remote follow-up after a cached page with rows gets false.
            _uiState.update {
                it.copy(
                    isInitialLoading = !isPullToRefresh && it.items.isEmpty(),
                    isRefreshing = isPullToRefresh,
                    refreshSucceeded = true,
                    hasMore = false,
                    nextPageToken = null,
                    isLoadingMore = false,
                    loadMoreSucceeded = true,
                    errorMessage = null,
                )
            }
            val page = loadPageFromPort(
                port = currentPort,
                forceRemote = forceRemote,
                pageToken = null,
            )
            if (!isCurrentRequest(requestGeneration, route)) {
                return@launch
            }
            val mapped = mapRows(route = route, rows = page.items).withDownloadStatus(items)
            val error = page.error
            _uiState.update { state ->
                if (error == null) {
                    state.copy(
                        items = mapped,
                        total = page.total,
                        isInitialLoading = false,
                        isRefreshing = false,
                        refreshSucceeded = true,
                        hasMore = !page.nextPageToken.isNullOrBlank(),
                        nextPageToken = page.nextPageToken,
                        isLoadingMore = false,
                        loadMoreSucceeded = true,
                        errorMessage = null,
                    )
                } else {
                    // Error with nothing to show: total becomes 0 and errorMessage is filled, so
                    // the UI shows an error state instead of a list.
                    if (state.items.isEmpty() && mapped.isEmpty()) {
                        state.copy(
                            items = emptyList(),
                            total = 0,
                            isInitialLoading = false,
                            isRefreshing = false,
                            refreshSucceeded = false,
                            hasMore = false,
                            nextPageToken = null,
                            isLoadingMore = false,
                            loadMoreSucceeded = true,
                            errorMessage = error.message ?: error::class.java.simpleName,
                        )
                    } else {
                        // Error while rows exist: the page's rows replace the old ones only if it
                        // brought any; otherwise the old rows and total stay. refreshSucceeded is
                        // false in both cases.
                        state.copy(
                            items = if (mapped.isNotEmpty()) mapped else state.items,
                            total = if (mapped.isNotEmpty()) page.total else state.total,
                            isInitialLoading = false,
                            isRefreshing = false,
                            refreshSucceeded = false,
                            hasMore = !page.nextPageToken.isNullOrBlank(),
                            nextPageToken = page.nextPageToken,
                            isLoadingMore = false,
                            loadMoreSucceeded = true,
                            errorMessage = null,
                        )
                    }
                }
            }
            if (error == null) {
                prefetchArtifacts(route = route, rows = page.items)
            }
            if (isCurrentRequest(requestGeneration, route) &&
                error != null &&
                _uiState.value.items.isNotEmpty()
            ) {
                _eventFlow.emit(MyWorksEffect.Toast(error.message ?: error::class.java.simpleName))
            }
            // A page served from cache is followed by a remote fetch.
            if (isCurrentRequest(requestGeneration, route) &&
                !forceRemote &&
                page.fromCache &&
                page.items.isNotEmpty()
            ) {
                // Starts a new generation with forceRemote true, so this follow-up cannot trigger
                // another one. An empty cached page gets no follow-up.
                requestPage(forceRemote = true, isPullToRefresh = false)
            }
        }
    }

    /**
     * Turns any exception from fetchWorks into an empty, non-cached page carrying the error, so
     * callers only need to branch on page.error.
     */
    private suspend fun loadPageFromPort(
        port: MyWorksRepository,
        forceRemote: Boolean,
        pageToken: String?,
    ): ProjectDetailMyWorksPage {
        val result = runCatching {
            port.fetchWorks(forceRefresh = forceRemote, pageToken = pageToken)
        }
        return result.fold(
            onSuccess = { it },
            onFailure = { error ->
                ProjectDetailMyWorksPage(
                    items = emptyList(),
                    total = 0,
                    fromCache = false,
                    error = error,
                )
            },
        )
    }

    /**
     * Maps rows to items and passes resolveArtifactTitle as the per-row callback with the row's
     * index in this list.
     */
    private fun mapRows(
        route: ProjectDetailMyWorksRoute,
        rows: List<ProjectDetailMyWorksRow>,
    ): List<ProjectDetailMyWorksItem> {
        return rowMapper.mapRows(
            route = route,
            rows = rows,
        ) { row, index ->
            resolveArtifactTitle(
                route = route,
                row = row,
                position = index,
            )
        }
    }

    /**
     * Stores the download state for later remaps and applies it at once to the items already
     * shown.
     */
    fun setItems(items: List<ArtifactDownloadRuntimeItem>) {
        this.items = items
        _uiState.update { current ->
            current.copy(
                items = current.items.withDownloadStatus(items),
            )
        }
    }

    /**
     * Rebuilds every shown item from its row so titles pick up the new artifact cache, then
     * reapplies download status. Favorite flags live on the row, so they survive.
     */
    private fun refreshRows() {
        val route = _uiState.value.route ?: return
        val state = _uiState.value
        if (state.items.isEmpty()) {
            return
        }
        _uiState.update { current ->
            val mappedRows = mapRows(route = route, rows = current.items.map { it.row })
            current.copy(items = mappedRows.withDownloadStatus(items))
        }
    }

    /**
     * Updates both the row and the item flag for exact id matches; all other items are left
     * unchanged.
     */
    private fun setFavoriteState(resourceId: String, isFavorite: Boolean) {
        _uiState.update { current ->
            current.copy(
                items = current.items.map { item ->
                    if (item.row.id == resourceId) {
                        item.copy(row = item.row.copy(isFavorite = isFavorite), isFavorite = isFavorite)
                    } else {
                        item
                    }
                },
            )
        }
    }

    /**
     * Returns the published URL for a website row, or "" when the service is missing, no open
     * request can be built, no state exists, or the state is still loading, unresolved, or not
     * Published.
     */
    private fun resolveArtifactTitle(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
        position: Int,
    ): String {
        val service = artifactServiceProvider() ?: return ""
        val sessionId = resolveRowName(route, row)
        val openRequest = buildOpenRequest(
            route = route,
            row = row,
            position = position,
            service = service,
        ) ?: return ""
        val key = service.getArtifactLabel(sessionId = sessionId, ref = openRequest.ref)
        val artifactState = artifactCache[key]
            ?: service.resolveArtifactResult(sessionId = sessionId, ref = openRequest.ref)
            ?: return ""
        if (artifactState.loading ||
            !artifactState.isRemoteResolved ||
            artifactState.mode != ArtifactWebsitePublishMode.Published
        ) {
            return ""
        }

        // displayUrl wins when non-blank; otherwise publishedUrl is returned as is.
        val rawPublishedUrl = artifactState.displayUrl.takeIf { it.isNotBlank() }
            ?: artifactState.publishedUrl
        return rawPublishedUrl
    }

    /**
     * Prefers the row's trimmed session id and falls back to the route identity's; both blank
     * yields "".
     */
    private fun resolveRowName(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
    ): String {
        return row.sessionId.trim().ifBlank { route.identity.sessionId.trim() }
    }

    /**
     * Asks the artifact service to bind each website row whose publish state is unknown or
     * unresolved. The results come back through the artifact flow into the cache. Shared-session
     * routes are skipped entirely.
     */
    private fun prefetchArtifacts(
        route: ProjectDetailMyWorksRoute,
        rows: List<ProjectDetailMyWorksRow>,
    ) {
        if (route.source.mode == RouteSource.SHARED_SESSION) {
            return
        }
        val service = artifactServiceProvider() ?: return
        rows.forEachIndexed { position, row ->
            val sessionId = resolveRowName(route, row)
            val openRequest = buildOpenRequest(
                route = route,
                row = row,
                position = position,
                service = service,
            ) ?: return@forEachIndexed

            val key = service.getArtifactLabel(sessionId = sessionId, ref = openRequest.ref)
            val artifactState = artifactCache[key] ?: service.resolveArtifactResult(
                sessionId = sessionId,
                ref = openRequest.ref,
            )
            // Binds only when the state is missing or neither loading nor resolved, and the key is
            // new. A second page holding the same key does not bind it again.
            if (artifactState?.loading != true && artifactState?.isRemoteResolved != true &&
                pendingArtifactKeys.add(key)
            ) {
                service.bindArtifact(sessionId = sessionId, ref = openRequest.ref)
            }
        }
    }

    /**
     * Returns null when the session id is blank, shouldShow rejects the row, or the row's file
     * type is not a website. Only website rows get titles or prefetches.
     */
    private fun buildOpenRequest(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
        position: Int,
        service: ArtifactActions,
    ): ArtifactOpenRequest? {
        val sessionId = resolveRowName(route, row).takeIf { it.isNotBlank() } ?: return null
        if (!service.shouldShow(alwaysAllowedProvider())) {
            return null
        }
        if (!myWorksFileType(row).isWebsite()) {
            return null
        }
        // The identity carries the row's resolved session id, so rows from other sessions build
        // requests against their own session.
        return requestBuilder.buildArtifactOpenRequest(
            identity = route.identity.copy(sessionId = sessionId),
            row = row,
            position = position,
        )
    }

    private fun nextGeneration(): Long {
        generation += 1
        return generation
    }

    /**
     * A result is current only if no newer first-page request has started and the route is
     * unchanged.
     */
    private fun isCurrentRequest(
        requestGeneration: Long,
        route: ProjectDetailMyWorksRoute,
    ): Boolean {
        return requestGeneration == generation && _uiState.value.route == route
    }

    /**
     * Trims values and drops blanks, so a blank id never counts as a match.
     */
    private fun normalizeTokens(values: List<String>): Set<String> {
        return values
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
    }

    /**
     * Keeps favorite flags in step with changes made elsewhere while this view model's scope is
     * alive.
     */
    private fun observeSessionEvents() {
        viewModelScope.launch {
            EventBus.observe(ArtifactFavoriteChangedEvent::class.java) { event ->
                handleFavoriteChanged(event)
            }
        }
    }

    private fun handleFavoriteChanged(event: ArtifactFavoriteChangedEvent) {
        _uiState.update { current ->
            current.copy(
                items = current.items.map { item ->
                    if (!matchesEvent(item, event)) {
                        item
                    } else {
                        item.copy(
                            row = item.row.copy(isFavorite = event.isFavorite),
                            isFavorite = event.isFavorite,
                        )
                    }
                },
            )
        }
    }

    /**
     * Matches in two stages. First the row id is compared against the event's resource, version,
     * file and output ids. If that fails, the row's artifactId is compared against the event's
     * artifact id and group key. A row with id "a1 " matches an event whose fileId is "a1".
     */
    private fun matchesEvent(item: ProjectDetailMyWorksItem, event: ArtifactFavoriteChangedEvent): Boolean {
        val rowTokens = normalizeTokens(
            listOf(
                item.row.id,
            ),
        )
        val eventTokens = normalizeTokens(
            listOf(
                event.resourceId,
                event.versionId,
                event.fileId,
                event.outputId,
            ),
        )
        if (rowTokens.isNotEmpty() && rowTokens.any(eventTokens::contains)) {
            return true
        }

        val rowArtifactTokens = normalizeTokens(
            listOf(
                item.row.artifactId,
            ),
        )
        val eventArtifactTokens = normalizeTokens(
            listOf(
                event.artifactId,
                event.artifactGroupKey,
            ),
        )
        return rowArtifactTokens.isNotEmpty() && rowArtifactTokens.any(eventArtifactTokens::contains)
    }

    /**
     * Resolved once: if the artifact service is unavailable at start, the cache never fills and
     * titles stay empty.
     */
    private fun observeArtifactMap() {
        val service = artifactServiceProvider() ?: return
        viewModelScope.launch {
            service.getArtifactFlow()
                .collect(object : FlowCollector<Map<String, ArtifactWebsitePublishState>> {
                    override suspend fun emit(value: Map<String, ArtifactWebsitePublishState>) {
                        artifactCache = value
                        refreshRows()
                    }
                })
        }
    }

    /**
     * Returns the first value that is non-blank after trimming; for example, (null, " x ") gives
     * "x", and all-blank input gives "".
     */
    private fun firstNonBlank(vararg values: String?): String {
        values.forEach { value ->
            val normalized = value?.trim().orEmpty()
            if (normalized.isNotBlank()) {
                return normalized
            }
        }
        return ""
    }

}
