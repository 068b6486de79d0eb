/*
 * Drives the project list screen. It loads pages per ProjectFilter from ProjectListRepository,
 * keeps the cards and paging state in fields, publishes them as ProjectListUiState, and sends
 * one-shot navigation and message items through a SharedFlow. Each load first takes a version,
 * from requestVersion for All or from a per-filter counter otherwise, and drops its result if a
 * newer load took a version meanwhile. Bus events and user actions edit cards through
 * applyTransform, which patches the working list, every cached filter list and the search snapshot
 * together. While the screen is active, a status poll reschedules itself after 10 seconds by
 * default. initializeFilter or initializeSearch must run first.
 */
package com.altavik.feature.project.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.project.artifact.isNetworkError
import app.project.artifact.wrapNetworkErrors
import app.project.artifact.ProjectDrawableResources
import artifact.ProjectMessageIds
import app.project.list.ProjectSessionStatusPatch as ProjectItemPatch
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import eventbus.EventBus
import project.events.ProjectCreated
import project.events.ProjectDeleted
import project.events.ProjectFavoriteChanged
import project.events.RefreshRequested
import project.events.SessionStatusChanged
import events.SessionTitleChanged
import app.home.input2.DraftStrategy
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.common.ids.ResourceIds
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
import app.navigation.ProjectMyWorksOpenRequest
import app.navigation.ProjectMyWorksOpenSource
import app.pagestate.ListLoadState
import app.project.list.DelayedLauncherImpl
import app.project.list.FavoriteAction
import app.project.list.MenuIconMapper
import app.project.list.MenuIconType
import app.project.list.ProjectFilter
import app.project.list.ProjectLegacyStatusResult
import app.project.list.ProjectListLoadResult
import app.project.list.ProjectListPagingState
import app.project.list.ProjectListRepository
import app.project.list.ProjectNameException
import app.project.list.ProjectSessionStatus
import app.project.list.ProjectSessionStatusPatch
import app.project.list.ProjectSource
import app.project.list.ProjectStatusException
import app.project.list.ProjectTrackEvents
import app.project.list.SkillVisibilityChecker
import app.project.list.TimedJobFactory

/**
 * Orders cards newest first by updatedAt, because o2 and o1 are passed to compareValues in
 * reversed order; for example, 200 sorts before 100.
 */
private class UpdatedAtDescComparator : Comparator<ProjectCardUiModel> {
    override fun compare(o1: ProjectCardUiModel, o2: ProjectCardUiModel): Int {
        return compareValues(o2.updatedAt, o1.updatedAt)
    }
}

/**
 * Uses the same newest-first ordering as UpdatedAtDescComparator; updateItemFavorite uses it when
 * it inserts a card into the Favorite list.
 */
private class UpdatedAtDescTieComparator : Comparator<ProjectCardUiModel> {
    override fun compare(o1: ProjectCardUiModel, o2: ProjectCardUiModel): Int {
        return compareValues(o2.updatedAt, o1.updatedAt)
    }
}

class ProjectListViewModel constructor(
    private val repository: ProjectListRepository
) : ViewModel() {

    /**
     * Version counter for All-filter and search loads; nextVersion bumps it and isLatestVersion
     * accepts only the newest value, so stale coroutines return without touching state.
     */
    private var requestVersion = 0
    /**
     * Set after a load result is applied; clearFavoriteState resets it and counts an earlier true
     * as a change.
     */
    private var hasLoaded = false
    /**
     * Makes the two initialize methods run their subscriptions and first load only once per
     * instance.
     */
    private var started = false
    private var searchJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * True while a status poll runs; prefetchPending will not start another until
     * pollProjectListStatus clears it in its finally block.
     */
    private var syncInProgress = false
    /**
     * True during the first full load; while it is set, refreshIfIdle only records refreshPending
     * instead of loading.
     */
    private var loadingInitial = false
    /**
     * True while loadCurrentPage waits for its request; Favorite reloads and refreshes wait until
     * it clears.
     */
    private var loadingPage = false
    /**
     * Guards loadNextPageIfNeeded so that next-page requests cannot overlap.
     */
    private var preloading = false
    /**
     * Records a refresh asked for while busy or inactive; resumeDeferredRefresh runs it once loads
     * finish and the screen is active.
     */
    private var refreshPending = false
    /**
     * Set when a Favorite reload had to wait for a running refresh; reloadFavoritesIfPending
     * consumes it.
     */
    private var favoritesPending = false
    /**
     * Whether the screen is visible; polling and deferred refreshes only run while this is true.
     */
    private var active = false
    /**
     * True for the standalone search screen, where clearing the query shows an empty content state
     * instead of restoring the saved list.
     */
    private var searchMode = false
    /**
     * Cards and paging saved when a query starts and restored when the query is cleared outside
     * search mode; applyTransform keeps the snapshot patched in the meantime.
     */
    private var searchSnapshot: ProjectListSearchSnapshot? = null
    /**
     * Counts legacy polls in a row that found nothing generating; it resets to 0 when something
     * generates or after the fourth idle poll.
     */
    private var pollRetries = 0
    /**
     * Maps a session id to the wall-clock millisecond until which an Idle poll patch with zero
     * unread count is ignored; markRecentlyUpdated sets it 10 seconds ahead.
     */
    private val recentlyUpdated = mutableMapOf<String, Long>()

    /**
     * Cached cards and paging for one filter; loaded false marks a cache that
     * updateSessionFavorite treats as needing a fetch.
     */
    private data class ProjectListFilterContext(
        val items: List<ProjectCardUiModel>,
        val pagingState: ProjectListPagingState,
        val loaded: Boolean
    )

    /**
     * Cards and paging of the unsearched list, kept while a search query is shown.
     */
    private data class ProjectListSearchSnapshot(
        val items: List<ProjectCardUiModel>,
        val pagingState: ProjectListPagingState
    )

    /**
     * Always replaced whole or copied; updateUiState rebuilds it from items, pagingState, the
     * query and the filter.
     */
    private val uiState = MutableStateFlow(ProjectListUiState())
    val uiStateFlow: StateFlow<ProjectListUiState> = uiState.asStateFlow()

    /**
     * extraBufferCapacity 8 lets tryEmit from non-suspending callers succeed while up to 8 items
     * wait for slow collectors; because replay is zero, items sent with no collector are not kept.
     */
    private val eventChannel = MutableSharedFlow<ProjectDetailFeedItem>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<ProjectDetailFeedItem> = eventChannel.asSharedFlow()

    /**
     * Working list for the selected filter; updateUiState, polling and local edits all read it.
     */
    private var items: List<ProjectCardUiModel> = emptyList()
    private var pagingState: ProjectListPagingState = ProjectListPagingState()
    /**
     * Per-filter cache written by applyLoadResult and cacheFilterState; applyTransform edits it
     * alongside items.
     */
    private val filterStates = mutableMapOf<ProjectFilter, ProjectListFilterContext>()
    /**
     * Version counters for filters other than All, read by isVersionValid.
     */
    private val filterVersions = mutableMapOf<ProjectFilter, Int>()
    /**
     * Creates the delayed job that scheduleRefresh uses to start the next poll.
     */
    private var delayer: TimedJobFactory = DelayedLauncherImpl()

    /**
     * Resets uiState to defaults only when the filter differs, subscribes to the bus events, then
     * loads All through loadAllPages or any other filter through loadFilterPage.
     */
    fun initializeFilter(filter: ProjectFilter) {
        if (started) return
        started = true
        if (uiState.value.selectedFilter != filter) {
            uiState.value = ProjectListUiState(selectedFilter = filter)
        }
        subscribeToEvents()
        if (filter == ProjectFilter.All) {
            loadAllPages()
        } else {
            loadFilterPage(filter)
        }
    }

    /**
     * Starts in searchMode with an empty content state and sends no request; results come only
     * from onQueryChanged.
     */
    fun initializeSearch() {
        if (started) return
        started = true
        searchMode = true
        subscribeToEvents()
        resetState()
    }

    /**
     * Marks the screen visible; the first call starts the ViewModel, and later calls refresh when
     * idle and restart status polling.
     */
    fun setActiveFilter(filter: ProjectFilter) {
        active = true
        if (!started) {
            initializeFilter(filter)
            return
        }
        refreshIfIdle()
        prefetchPending()
    }

    /**
     * Cancels only the pending poll timer; a poll already running still finishes, and refreshes
     * asked for while inactive wait in refreshPending.
     */
    fun onInactive() {
        active = false
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * In search mode this retries the query, or resets when the query is blank; otherwise an empty
     * list reloads from scratch and a non-empty list refetches its first page in place.
     */
    fun retryCurrentRequest() {
        if (searchMode) {
            val query = uiState.value.searchQuery.trim()
            if (query.isEmpty()) {
                resetState()
                return
            }
            uiState.update { state ->
                state.copy(
                    listState = ListLoadState.LOADING,
                    isSearchLoading = true,
                    footer = LoadState.HiddenState.INSTANCE
                )
            }
            // Cancelling first keeps only one search coroutine at a time.
            searchJob?.cancel()
            searchJob = viewModelScope.launch {
                loadSearchPage()
            }
            return
        }
        val filter = uiState.value.selectedFilter
        if (items.isEmpty()) {
            if (filter == ProjectFilter.All) {
                loadAllPages()
            } else {
                loadFilterPage(filter)
            }
            return
        }
        loadCurrentPage()
    }

    /**
     * Appends the next page only while no search text is entered. It skips when a preload, a
     * load-more or a refresh is in flight, or when paging reports nothing more or the list is
     * empty.
     */
    fun loadNextPageIfNeeded() {
        val current = uiState.value
        if (current.searchQuery.trim().isNotEmpty()) return
        if (preloading || current.isLoadingMore || current.isRefreshing) return
        if (!pagingState.hasMore || items.isEmpty()) return
        val filter = current.selectedFilter
        // Taking a version here makes any older load for the same filter discard its result.
        val version = if (filter == ProjectFilter.All) {
            nextVersion()
        } else {
            nextFilterVersion(filter)
        }
        preloading = true
        viewModelScope.launch {
            uiState.update { state ->
                state.copy(
                    isLoadingMore = true,
                    footer = LoadState.LoadingState.INSTANCE
                )
            }
            try {
                // For All, the next page comes from updateProjectFilter with the current paging
                // state; other filters use queryProjects without forcing a refresh.
                val query = getTrimmedQuery()
                val result = runCatching {
                    if (filter == ProjectFilter.All) {
                        repository.updateProjectFilter(query, pagingState)
                    } else {
                        repository.queryProjects(filter, query, pagingState, forceRefresh = false)
                    }
                }
                result.onSuccess { loadResult ->
                    if (!isVersionValid(filter, version)) return@onSuccess
                    // Incoming cards are appended after the current ones, skipping itemIds already
                    // shown, and didLoadMore is set on the stored paging state.
                    applyLoadResult(
                        filter = filter,
                        result = loadResult.copy(
                            items = mergeIncoming(
                                items,
                                loadResult.items
                            )
                        ),
                        isLoadingMore = false,
                        didLoadMore = true
                    )
                }.onFailure { error ->
                    if (!isVersionValid(filter, version)) return@onFailure
                    // On failure the existing cards stay; only the footer is recomputed and a
                    // message is sent.
                    uiState.update { state ->
                        state.copy(
                            isLoadingMore = false,
                            footer = computeScreenState()
                        )
                    }
                    eventChannel.emit(
                        ProjectDetailFeedItem.ArtifactCard(ProjectMessageIds.d)
                    )
                }
            } finally {
                // Runs even when the coroutine is cancelled, so preloading cannot stay set; it
                // then runs any refresh deferred while this load was busy.
                preloading = false
                resumeDeferredRefresh()
            }
        }
    }

    /**
     * Captures filter, query, items and paging before launching, so refreshPage can drop the
     * result if any of them changed meanwhile. The request it makes fetches the first page, not
     * the next one.
     */
    fun loadMore() {
        if (uiState.value.isRefreshing || uiState.value.isLoadingMore) return
        val filter = uiState.value.selectedFilter
        val query = getTrimmedQuery()
        val currentItems = items
        val currentPaging = pagingState
        val version = if (filter == ProjectFilter.All) {
            nextVersion()
        } else {
            nextFilterVersion(filter)
        }
        viewModelScope.launch {
            refreshPage(filter, query, currentPaging, version, currentItems)
        }
    }

    /**
     * Compares trimmed text, so edits that only change whitespace store the raw text without
     * starting a search.
     */
    fun onQueryChanged(query: String) {
        val nextQuery = query.trim()
        val previousQuery = uiState.value.searchQuery.trim()
        if (previousQuery == nextQuery) {
            if (uiState.value.searchQuery != query) {
                uiState.update { state -> state.copy(searchQuery = query) }
            }
            return
        }
        val wasEmpty = previousQuery.isBlank()
        val isEmpty = nextQuery.isBlank()
        // Bumping the version makes any search or All-filter load still in flight discard its
        // result.
        nextVersion()
        uiState.update { state ->
            state.copy(
                searchQuery = query,
                isSearchLoading = false
            )
        }
        searchJob?.cancel()
        // When the query is cleared, search mode shows an empty state; otherwise the saved list is
        // put back and a search load runs with a null query.
        if (!wasEmpty && isEmpty) {
            if (searchMode) {
                resetState()
            } else {
                restoreSnapshot()
                searchJob = viewModelScope.launch {
                    loadSearchPage()
                }
            }
            return
        }
        // Saved only on the first non-empty query, so further typing keeps the list from before
        // the search.
        if (wasEmpty && !isEmpty) {
            saveSnapshot()
        }
        uiState.update { state ->
            state.copy(
                listState = ListLoadState.LOADING,
                isSearchLoading = true,
                footer = LoadState.HiddenState.INSTANCE
            )
        }
        // Waits 200 ms before the request, and a later keystroke cancels this job, so only a pause
        // in typing sends a request. For example, typing "ab" quickly launches a single load, for
        // "ab".
        searchJob = viewModelScope.launch {
            delay(200)
            loadSearchPage()
        }
    }

    /**
     * Flips the star locally before calling the repository; on failure, applyFavoriteChange writes
     * back item.isFavorite, the value captured before the tap, in every cache.
     */
    fun toggleFavorite(item: ProjectCardUiModel) {
        val nextState = !item.isFavorite
        val action = if (nextState) FavoriteAction.Add else FavoriteAction.Remove
        ProjectTrackEvents.cardStarClickEvent(item, action, "project_list").track()
        updateFavoriteLocal(item, nextState)
        viewModelScope.launch {
            val result = runCatching { repository.updateProject(item, nextState) }
            result.onSuccess {
                val message = if (nextState) {
                    ResourceIds.Q1
                } else {
                    ResourceIds.T1
                }
                eventChannel.emit(
                    ProjectDetailFeedItem.ArtifactCard(message)
                )
                ProjectTrackEvents.cardStarStateEvent(item, action, "project_list", OperationResult.Success).track()
            }
            result.onFailure { error ->
                val message = if (nextState) {
                    ResourceIds.P1
                } else {
                    ResourceIds.S1
                }
                ProjectTrackEvents.cardStarStateEvent(item, action, "project_list", OperationResult.Fail(getErrorMessage(error))).track()
                applyFavoriteChange(item)
                eventChannel.emit(
                    ProjectDetailFeedItem.ArtifactCard(message)
                )
            }
        }
    }

    fun onOutputClick(item: ProjectCardUiModel) {
        ProjectTrackEvents.ownerProjectOutputClickEvent(item).track()
        openItemMenu(item, MenuIconType.Icon)
    }

    fun openProjectFiles(item: ProjectCardUiModel) {
        openItemMenu(item, MenuIconType.More)
    }

    fun onInputClick(item: ProjectCardUiModel) {
        ProjectTrackEvents.ownerProjectInputClickEvent(item).track()
        onProjectClick(item)
    }

    /**
     * Removes the card only after the repository succeeds. A ProjectStatusException with a
     * non-blank message shows that message; any other failure shows a fixed resource.
     */
    fun deleteLocalProject(item: ProjectCardUiModel) {
        viewModelScope.launch {
            val result = runCatching { repository.deleteProject(item) }
            result.onSuccess {
                removeItemLocal(item)
                eventChannel.emit(
                    ProjectDetailFeedItem.ArtifactCard(ResourceIds.w1)
                )
                // Refills the list through loadIfNeeded when the deletion left it empty.
                loadIfNeeded()
            }
            result.onFailure { error ->
                val message = error.message
                if (error is ProjectStatusException && !message.isNullOrBlank()) {
                    eventChannel.emit(ProjectDetailFeedItem.Text(message))
                } else {
                    eventChannel.emit(
                        ProjectDetailFeedItem.ArtifactCard(ResourceIds.v1)
                    )
                }
            }
        }
    }

    /**
     * Blank names are rejected before any request is made. A blank title from the repository falls
     * back to the trimmed input, and every card matching the item's session, project or itemId is
     * renamed in all caches.
     */
    fun renameProjectTitle(item: ProjectCardUiModel, newName: String) {
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) {
            eventChannel.tryEmit(
                ProjectDetailFeedItem.ArtifactCard(ResourceIds.C5)
            )
            return
        }
        viewModelScope.launch {
            val result = runCatching { repository.renameProject(item, trimmed) }
            result.onSuccess { title ->
                val resolved = if (title.isNotBlank()) {
                    title
                } else {
                    trimmed
                }
                renameItemLocal(item, resolved)
                eventChannel.emit(
                    ProjectDetailFeedItem.ArtifactCard(ResourceIds.D5)
                )
            }
            result.onFailure { error ->
                val message = error.message
                if (error is ProjectNameException && !message.isNullOrBlank()) {
                    eventChannel.emit(ProjectDetailFeedItem.Text(message))
                } else {
                    eventChannel.emit(
                        ProjectDetailFeedItem.ArtifactCard(ResourceIds.C5)
                    )
                }
            }
        }
    }

    override fun onCleared() {
        refreshJob?.cancel()
        super.onCleared()
    }

    fun onCreateProjectClick() {
        ProjectTrackEvents.createProjectClickEvent().track()
        eventChannel.tryEmit(
            ProjectDetailFeedItem.Route(
                HomeInputOpenRequest(
                    entryPoint = EntryPoint.INPUT_DOCK,
                    from = "project",
                    draftStrategy = DraftStrategy.IGNORE
                )
            )
        )
    }

    fun onEmptySecondaryClick() {
        ProjectTrackEvents.emptyCreateTaskClickEvent().track()
        eventChannel.tryEmit(ProjectDetailFeedItem.ScheduledTaskEdit)
    }

    fun onEmptyPrimaryClick(customPlaceholder: String) {
        ProjectTrackEvents.emptyCreateChatClickEvent().track()
        val request = HomeInputOpenRequest(
            "home",
            entryPoint = EntryPoint.INPUT_DOCK,
            from = "home",
            requestFocus = true,
            customPlaceholder = customPlaceholder,
            draftStrategy = DraftStrategy.IGNORE
        )
        eventChannel.tryEmit(ProjectDetailFeedItem.Route(request))
    }

    /**
     * loadingInitial is set before launching, so refreshIfIdle defers its refresh until
     * runAllPages clears the flag.
     */
    private fun loadAllPages() {
        val version = nextVersion()
        loadingInitial = true
        viewModelScope.launch {
            runAllPages(version)
        }
    }

    /**
     * Resets the screen to a loading state for the filter, keeping only the query, then fetches
     * the first page with forceRefresh.
     */
    private fun loadFilterPage(filter: ProjectFilter) {
        val version = nextFilterVersion(filter)
        loadingInitial = true
        viewModelScope.launch {
            try {
                uiState.value = ProjectListUiState(
                    searchQuery = uiState.value.searchQuery,
                    selectedFilter = filter
                )
                val result = runCatching {
                    repository.queryProjects(filter, getTrimmedQuery(), ProjectListPagingState(), forceRefresh = true)
                }
                result.onSuccess { loadResult ->
                    if (!isVersionValid(filter, version)) return@onSuccess
                    applyLoadResult(filter, loadResult)
                    if (active) {
                        prefetchPending()
                    }
                }
                result.onFailure { error ->
                    if (!isVersionValid(filter, version)) return@onFailure
                    // A failure clears cards and paging and shows the error layout; its title and
                    // icon depend on whether error.isNetworkError() is true.
                    items = emptyList()
                    pagingState = ProjectListPagingState()
                    uiState.value = ProjectListUiState(
                        listState = ListLoadState.ERROR,
                        searchQuery = uiState.value.searchQuery,
                        selectedFilter = filter,
                        emptyTitleRes = toErrorMessageRes(error),
                        emptyIconRes = toNetworkErrorRes(error)
                    )
                }
            } finally {
                loadingInitial = false
                resumeDeferredRefresh()
            }
        }
    }

    /**
     * While a refresh or page load runs, taking a new Favorite version makes any Favorite result
     * already in flight be discarded, and favoritesPending asks for a reload afterwards.
     */
    private fun loadFavoritesOrDefer() {
        if (uiState.value.isRefreshing || loadingPage) {
            favoritesPending = true
            nextFilterVersion(ProjectFilter.Favorite)
            return
        }
        loadCurrentPage()
    }

    /**
     * Refetches the first page of the selected filter with isRefreshing on, and returns without
     * doing anything if a refresh is already running. For All, the page comes from
     * repository.toggleFavorite(query).
     */
    private fun loadCurrentPage() {
        val filter = uiState.value.selectedFilter
        if (uiState.value.isRefreshing || loadingPage) {
            return
        }
        val version = if (filter == ProjectFilter.All) {
            nextVersion()
        } else {
            nextFilterVersion(filter)
        }
        loadingPage = true
        viewModelScope.launch {
            try {
                uiState.update { state -> state.copy(isRefreshing = true) }
                val query = getTrimmedQuery()
                val result = runCatching {
                    if (filter == ProjectFilter.All) {
                        repository.toggleFavorite(query)
                    } else {
                        repository.queryProjects(filter, query, ProjectListPagingState(), forceRefresh = true)
                    }
                }
                result.onSuccess { loadResult ->
                    if (!isVersionValid(filter, version)) return@onSuccess
                    // Success replaces the list and restarts status polling.
                    applyLoadResult(filter, loadResult, isRefreshing = false)
                    prefetchPending()
                }
                result.onFailure { error ->
                    if (!isVersionValid(filter, version)) return@onFailure
                    uiState.update { state -> state.copy(isRefreshing = false) }
                    eventChannel.emit(
                        ProjectDetailFeedItem.ArtifactCard(toErrorStringRes(error))
                    )
                }
            } finally {
                // loadingPage is cleared before the follow-ups because both of them reach
                // loadCurrentPage, which returns early while the flag is set.
                loadingPage = false
                reloadFavoritesIfPending()
                resumeDeferredRefresh()
            }
        }
    }

    private fun reloadFavoritesIfPending() {
        if (!favoritesPending) return
        favoritesPending = false
        if (uiState.value.selectedFilter == ProjectFilter.Favorite) {
            // isRefreshing is cleared first because loadCurrentPage returns early while it is set,
            // and a discarded stale result leaves it set.
            uiState.update { state -> state.copy(isRefreshing = false) }
            loadCurrentPage()
        }
    }

    /**
     * During the initial load the refresh is only recorded; during any other load it is dropped
     * without being recorded.
     */
    private fun refreshIfIdle() {
        if (loadingInitial) {
            refreshPending = true
            return
        }
        if (hasActiveLoads()) {
            return
        }
        refreshPending = false
        loadCurrentPage()
    }

    /**
     * Called from the finally blocks of the preload, initial and current-page loads; it runs one
     * deferred refresh, and only when the screen is active and nothing is loading.
     */
    private fun resumeDeferredRefresh() {
        if (refreshPending && active && !hasActiveLoads()) {
            refreshPending = false
            loadCurrentPage()
        }
    }

    /**
     * isSearchLoading counts as busy too; updateUiState or the search failure path clears it.
     */
    private fun hasActiveLoads(): Boolean {
        val state = uiState.value
        return loadingInitial ||
            loadingPage ||
            preloading ||
            state.isRefreshing ||
            state.isLoadingMore ||
            state.isSearchLoading
    }

    /**
     * Always caches the result under its filter, but changes items, paging and uiState only when
     * that filter is still selected, so a result for a filter the user has left only fills that
     * filter's cache.
     */
    private fun applyLoadResult(
        filter: ProjectFilter,
        result: ProjectListLoadResult,
        isRefreshing: Boolean = false,
        isLoadingMore: Boolean = false,
        didLoadMore: Boolean = false
    ) {
        val pagingResult = result.copy(
            pagingState = result.pagingState.copy(didLoadMore = didLoadMore)
        )
        filterStates[filter] = ProjectListFilterContext(
            items = pagingResult.items,
            pagingState = pagingResult.pagingState,
            loaded = true
        )
        if (uiState.value.selectedFilter != filter) return
        items = pagingResult.items
        pagingState = pagingResult.pagingState
        hasLoaded = true
        updateUiState(isRefreshing = isRefreshing, isLoadingMore = isLoadingMore)
    }

    /**
     * Rebuilds the whole state from items, paging, query and filter, so emptyIconRes and the flags
     * other than the two arguments return to their defaults. Example: no query and no items gives
     * EMPTY with a hidden footer; items with no query give CONTENT and the footer from
     * computeScreenState.
     */
    private fun updateUiState(isRefreshing: Boolean = false, isLoadingMore: Boolean = false) {
        val filter = uiState.value.selectedFilter
        val searchQuery = uiState.value.searchQuery
        // A search with no results picks its own empty title; otherwise the Favorite filter and
        // all other filters each have theirs.
        val emptyRes = searchQuery.trim().isNotBlank() && items.isEmpty()
        val listState = if (items.isEmpty()) {
            ListLoadState.EMPTY
        } else {
            ListLoadState.CONTENT
        }
        val footer = if (listState != ListLoadState.CONTENT || searchQuery.trim().isNotBlank()) {
            LoadState.HiddenState.INSTANCE
        } else {
            computeScreenState()
        }
        uiState.value = ProjectListUiState(
            listState = listState,
            items = items,
            searchQuery = searchQuery,
            selectedFilter = filter,
            footer = footer,
            emptyTitleRes = if (emptyRes) {
                ResourceIds.m5
            } else if (filter == ProjectFilter.Favorite) {
                ResourceIds.k5
            } else {
                ResourceIds.m8
            },
            emptyMessageRes = 0,
            isSearchLoading = false,
            isRefreshing = isRefreshing,
            isLoadingMore = isLoadingMore
        )
    }

    /**
     * Builds the empty search screen: no cards, paging with legacyHasMore false, CONTENT rather
     * than EMPTY, and no empty-view texts. It also drops the search snapshot.
     */
    private fun resetState() {
        items = emptyList()
        pagingState = ProjectListPagingState(legacyHasMore = false)
        hasLoaded = true
        searchSnapshot = null
        uiState.value = ProjectListUiState(
            listState = ListLoadState.CONTENT,
            searchQuery = uiState.value.searchQuery,
            selectedFilter = ProjectFilter.All,
            isSearchLoading = false,
            footer = LoadState.HiddenState.INSTANCE,
            emptyTitleRes = 0,
            emptyMessageRes = 0
        )
    }

    /**
     * The map starts empty, so the first call for Favorite returns 1 and the next returns 2.
     */
    private fun nextFilterVersion(filter: ProjectFilter): Int {
        val next = (filterVersions[filter] ?: 0) + 1
        filterVersions[filter] = next
        return next
    }

    private fun isVersionValid(filter: ProjectFilter, version: Int): Boolean {
        return if (filter == ProjectFilter.All) {
            isLatestVersion(version)
        } else {
            filterVersions[filter] == version
        }
    }

    /**
     * Each bus event type is observed in its own viewModelScope coroutine; ProjectDeleted goes to
     * onSessionRenamed and RefreshRequested goes to onSessionGenerating.
     */
    private fun subscribeToEvents() {
        viewModelScope.launch {
            EventBus.observe(ProjectDeleted::class.java) { event ->
                onSessionRenamed(event)
            }
        }
        viewModelScope.launch {
            EventBus.observe(ProjectCreated::class.java) { event ->
                onSessionCreated(event)
            }
        }
        viewModelScope.launch {
            EventBus.observe(SessionTitleChanged::class.java) { event ->
                onSessionTitleChanged(event)
            }
        }
        viewModelScope.launch {
            EventBus.observe(RefreshRequested::class.java) { event ->
                onSessionGenerating(event)
            }
        }
        viewModelScope.launch {
            EventBus.observe(SessionStatusChanged::class.java) { event ->
                onSessionStatusChanged(event)
            }
        }
        viewModelScope.launch {
            EventBus.observe(ProjectFavoriteChanged::class.java) { event ->
                onSessionFavoriteChanged(event)
            }
        }
    }

    /**
     * Builds a Generating session card and inserts it only into All lists, replacing any card with
     * the same itemId or routeSessionId and then sorting newest first. A blank session id is
     * ignored, a blank title or projectId falls back to the session id, and a negative updatedAt
     * becomes 0.
     */
    private fun onSessionCreated(event: ProjectCreated) {
        val sessionId = event.sessionId.trim()
        if (sessionId.isEmpty()) return
        val title = event.title.trim().ifEmpty { sessionId }
        val backend = AgentBackend.fromRaw(event.backend)
        val created = ProjectCardUiModel(
            itemId = "session:$sessionId",
            title = title,
            timeLabel = "",
            inputCount = 0,
            outputCount = 0,
            primaryFileType = "folder",
            skillId = "100",
            artifactTypes = emptyList(),
            status = ProjectSessionStatus.Generating,
            source = ProjectSource.Session,
            updatedAt = event.updatedAt.coerceAtLeast(0),
            routeSessionId = sessionId,
            routeProjectId = event.projectId.trim().ifEmpty { sessionId },
            routeProjectName = title,
            routeDetailVersion = backend.toDetailVersion(),
            routeChatFlow = "v2",
            protocolFamily = backend
        )
        if (applyTransform { filter, items -> prependSessionItem(created, sessionId, filter, items) }) {
            updateUiState()
        }
        // Protects the new card from being set back to Idle by a poll for 10 seconds, then arms
        // the poll timer.
        markRecentlyUpdated(sessionId)
        scheduleRefresh()
    }

    private fun onSessionTitleChanged(event: SessionTitleChanged) {
        val sessionId = event.sessionId.trim()
        val projectId = event.projectId.trim()
        val title = event.title.trim()
        if (title.isEmpty()) return
        if (sessionId.isEmpty() && projectId.isEmpty()) return
        val changed = applyTransform { _, list ->
            list.map { item ->
                if (matchesSessionOrProject(item, sessionId, projectId) && item.title != title) {
                    item.copy(
                        title = title,
                        routeProjectName = title
                    )
                } else {
                    item
                }
            }
        }
        if (changed) {
            updateUiState()
        }
    }

    /**
     * Removes every card matching the session or project id from all caches, then reloads if that
     * left the list empty.
     */
    private fun onSessionRenamed(event: ProjectDeleted) {
        val sessionId = event.sessionId.trim()
        val projectId = event.projectId.trim()
        if (sessionId.isBlank() && projectId.isBlank()) return
        if (!applyTransform { _, list ->
                list.filter { item -> !matchesSessionOrProject(item, sessionId, projectId) }
            }
        ) {
            return
        }
        updateUiState()
        loadIfNeeded()
    }

    /**
     * A blank session id falls back to the project id. The card is set to Generating with zero
     * unread count and protected for 10 seconds. When the screen is inactive only a pending
     * refresh is recorded; otherwise it refreshes when idle and restarts polling.
     */
    private fun onSessionGenerating(event: RefreshRequested) {
        val sessionId = event.sessionId.trim().ifEmpty { event.projectId.trim() }
        if (sessionId.isNotEmpty()) {
            markRecentlyUpdated(sessionId)
            applySessionPatchWithGuard(
                ProjectSessionStatusPatch(
                    sessionId = sessionId,
                    status = ProjectSessionStatus.Generating,
                    unreadCount = 0
                )
            )
        }
        if (!active) {
            refreshPending = true
            return
        }
        refreshIfIdle()
        prefetchPending()
    }

    /**
     * Generating events renew the protection window and idle events clear it. A refresh follows
     * only when a card that was Generating turns Idle.
     */
    private fun onSessionStatusChanged(event: SessionStatusChanged) {
        val sessionId = event.sessionId.trim().ifEmpty { event.projectId.trim() }
        if (sessionId.isNotEmpty()) {
            if (event.isGenerating) {
                markRecentlyUpdated(sessionId)
            } else {
                recentlyUpdated.remove(sessionId)
            }
            val changed = applySessionPatchWithGuard(
                ProjectSessionStatusPatch(
                    sessionId = sessionId,
                    status = if (event.isGenerating) {
                        ProjectSessionStatus.Generating
                    } else {
                        ProjectSessionStatus.Idle
                    },
                    unreadCount = event.unreadCount
                )
            )
            if (changed) {
                refreshIfIdle()
            }
        }
    }

    private fun onSessionFavoriteChanged(event: ProjectFavoriteChanged) {
        updateSessionFavorite(
            sessionId = event.sessionId.trim(),
            projectId = event.projectId.trim(),
            isFavorite = event.isFavorite
        )
    }

    private fun prependSessionItem(
        item: ProjectCardUiModel,
        sessionId: String,
        filter: ProjectFilter,
        list: List<ProjectCardUiModel>
    ): List<ProjectCardUiModel> {
        if (filter != ProjectFilter.All) return list
        val merged = listOf(item) + list.filter { current ->
            current.itemId != item.itemId && current.routeSessionId != sessionId
        }
        return merged.sortedWith(UpdatedAtDescComparator())
    }

    /**
     * Acts only on an empty list: it calls loadMore when paging reports more, otherwise it
     * refetches the first page.
     */
    private fun loadIfNeeded() {
        if (items.isNotEmpty()) return
        if (pagingState.hasMore) {
            loadMore()
        } else {
            loadCurrentPage()
        }
    }

    /**
     * Patches the status and unread count of matching session cards, keeping existing values where
     * the patch has null and clamping a negative unread count to 0. It returns true only when an
     * Idle patch hits a card that was Generating; with protection on, a protected card is left
     * untouched and false is returned.
     */
    private fun applySessionPatchWithGuard(
        patch: ProjectSessionStatusPatch,
        respectLocalGeneratingProtection: Boolean = false
    ): Boolean {
        val sessionId = patch.sessionId.trim()
        if (sessionId.isBlank()) return false
        if (respectLocalGeneratingProtection && isGeneratingProtected(sessionId, patch)) {
            return false
        }
        // Checked before the patch is applied, because afterwards the card would already be Idle.
        val completedGeneration = patch.status == ProjectSessionStatus.Idle && items.any { item ->
            item.isSessionItem() && matchesSessionOrProject(item, sessionId, sessionId) &&
                item.status == ProjectSessionStatus.Generating
        }
        if (applyTransform { _, list ->
                list.map { item ->
                    if (item.isSessionItem() && matchesSessionOrProject(item, sessionId, sessionId)) {
                        item.copy(
                            status = patch.status ?: item.status,
                            unreadCount = patch.unreadCount?.coerceAtLeast(0) ?: item.unreadCount
                        )
                    } else {
                        item
                    }
                }
            }
        ) {
            updateUiState()
        }
        return completedGeneration
    }

    /**
     * Updates only legacy cards whose project id matches, and only when the patch carries a status
     * different from the card's.
     */
    private fun applyItemPatch(patch: ProjectItemPatch) {
        val sessionId = patch.sessionId.trim()
        if (sessionId.isBlank()) return
        val changed = applyTransform { _, list ->
            list.map { item ->
                if (isLegacyItem(item) && matchesSessionOrProject(item, "", sessionId) && patch.status != null && item.status != patch.status) {
                    item.copy(status = patch.status)
                } else {
                    item
                }
            }
        }
        if (changed) {
            updateUiState()
        }
    }

    /**
     * Replaces any pending timer, and sets none when the list is empty or has neither session nor
     * legacy cards. After delayMs, 10 seconds by default, prefetchPending runs one poll.
     */
    private fun scheduleRefresh(delayMs: Long = 10_000L) {
        refreshJob?.cancel()
        if (items.isEmpty()) return
        val shouldRefresh = items.any { item -> item.isSessionItem() || item.source == ProjectSource.Legacy }
        if (!shouldRefresh) return
        refreshJob = delayer.createJob(viewModelScope, delayMs) {
            prefetchPending()
        }
    }

    /**
     * With nothing to poll it only re-arms the timer. syncInProgress is set before launching, so a
     * second call cannot start a parallel poll.
     */
    private fun prefetchPending() {
        if (!active || syncInProgress || items.isEmpty()) return
        val sessionIds = getActiveSessionIds()
        val legacyItemIds = getLegacyItemIds()
        if (sessionIds.isEmpty() && legacyItemIds.isEmpty()) {
            scheduleRefresh()
            return
        }
        syncInProgress = true
        viewModelScope.launch {
            pollProjectListStatus(sessionIds, legacyItemIds)
        }
    }

    /**
     * The session and legacy fetches run one after the other, and a failed fetch is swallowed,
     * leaving its flag false. syncInProgress is cleared before any refresh or rescheduling, so the
     * next prefetchPending can start.
     */
    private suspend fun pollProjectListStatus(sessionIds: List<String>, legacyItemIds: List<String>) {
        var completedGeneration = false
        var continueLegacyPolling = false
        try {
            if (sessionIds.isNotEmpty()) {
                runCatching { repository.fetchSessionStatuses(sessionIds) }.onSuccess { patches ->
                    patches.forEach { patch ->
                        if (applySessionPatchWithGuard(patch, respectLocalGeneratingProtection = true)) {
                            completedGeneration = true
                        }
                    }
                }
            }
            if (legacyItemIds.isNotEmpty()) {
                runCatching { repository.fetchLegacyStatuses(legacyItemIds) }.onSuccess { result ->
                    result.patches.forEach { patch -> applyItemPatch(patch) }
                    continueLegacyPolling = shouldContinuePolling(result)
                }
            }
        } finally {
            syncInProgress = false
        }
        if (completedGeneration) {
            refreshIfIdle()
        }
        if (shouldKeepPolling(sessionIds, legacyItemIds, continueLegacyPolling)) {
            scheduleRefresh()
        }
    }

    /**
     * Takes session ids from the first 10 cards, then adds Generating session cards from the whole
     * list until 20 ids are collected. The LinkedHashSet keeps first-seen order and drops
     * duplicates. Example: 8 ids in the top 10 plus 15 Generating sessions further down fill the
     * set up to 20.
     */
    private fun getActiveSessionIds(): List<String> {
        val ids = LinkedHashSet<String>()
        items.take(10).forEach { item ->
            if (!item.isSessionItem()) return@forEach
            // The project id is used when the card has no session id.
            val id = item.routeSessionId.ifBlank { item.routeProjectId }
            if (id.isNotBlank()) {
                ids.add(id)
            }
        }
        items.forEach { item ->
            if (ids.size >= 20) return@forEach
            if (!item.isSessionItem()) return@forEach
            if (item.status != ProjectSessionStatus.Generating) return@forEach
            val id = item.routeSessionId.ifBlank { item.routeProjectId }
            if (id.isNotBlank()) {
                ids.add(id)
            }
        }
        return ids.take(20)
    }

    /**
     * Example: after three idle legacy polls pollRetries is 3, so the fourth idle poll returns
     * false and resets the counter to 0.
     */
    private fun shouldContinuePolling(result: ProjectLegacyStatusResult): Boolean {
        if (result.patches.any { it.status == ProjectSessionStatus.Generating }) {
            pollRetries = 0
            return true
        }
        if (pollRetries < 3) {
            pollRetries += 1
            return true
        }
        pollRetries = 0
        return false
    }

    /**
     * Polling continues whenever sessions were polled or no legacy ids were given; only a
     * legacy-only poll can stop it, as decided by shouldContinuePolling.
     */
    private fun shouldKeepPolling(
        sessionIds: List<String>,
        legacyIds: List<String>,
        shouldContinueLegacyPolling: Boolean
    ): Boolean {
        if (sessionIds.isNotEmpty()) return true
        if (legacyIds.isEmpty()) return true
        return shouldContinueLegacyPolling
    }

    /**
     * Falls back to itemId without its legacy: prefix when routeProjectId is blank; blank and
     * duplicate ids are dropped.
     */
    private fun getLegacyItemIds(): List<String> {
        return items
            .filter { isLegacyItem(it) }
            .map { item -> item.routeProjectId.ifBlank { item.itemId.removePrefix("legacy:") } }
            .filter { it.isNotBlank() }
            .distinct()
    }

    /**
     * An expired entry, or a patch that reports Generating or unread messages, ends protection.
     * Only an Idle patch whose unread count is 0 after clamping is held back; a null count is not.
     * Example: marked at time t, an Idle/0 patch at t+4000 ms is ignored and one at t+10000 ms is
     * applied.
     */
    private fun isGeneratingProtected(sessionId: String, patch: ProjectSessionStatusPatch): Boolean {
        val protectedUntil = recentlyUpdated[sessionId] ?: return false
        if (System.currentTimeMillis() >= protectedUntil) {
            recentlyUpdated.remove(sessionId)
            return false
        }
        if (patch.status == ProjectSessionStatus.Generating || (patch.unreadCount ?: 0) > 0) {
            recentlyUpdated.remove(sessionId)
            return false
        }
        if (patch.status == ProjectSessionStatus.Idle && patch.unreadCount?.coerceAtLeast(0) == 0) {
            return true
        }
        return false
    }

    private fun markRecentlyUpdated(sessionId: String) {
        recentlyUpdated[sessionId] = System.currentTimeMillis() + 10_000L
    }

    /**
     * Applies the same transform to the selected list, to every cached filter list using its own
     * filter, and to the search snapshot as All. Only a change to the selected list sets the
     * return value, so an edit that only touches caches returns false and skips the UI rebuild.
     */
    private fun applyTransform(
        transform: (ProjectFilter, List<ProjectCardUiModel>) -> List<ProjectCardUiModel>
    ): Boolean {
        val filter = uiState.value.selectedFilter
        val before = items
        items = transform(filter, before)
        filterStates.keys.toList().forEach { item ->
            val state = filterStates[item] ?: return@forEach
            filterStates[item] = state.copy(items = transform(item, state.items))
        }
        searchSnapshot = searchSnapshot?.copy(
            items = transform(ProjectFilter.All, searchSnapshot!!.items)
        )
        return items != before
    }

    private fun updateFavoriteLocal(item: ProjectCardUiModel, isFavorite: Boolean) {
        if (updateItemFavorite(
                identity = { current -> isSameItemOrSession(item, current) },
                isFavorite = isFavorite,
                exactItem = item.copy(isFavorite = isFavorite)
            )
        ) {
            updateUiState()
        }
    }

    private fun isSameItemOrSession(item: ProjectCardUiModel, current: ProjectCardUiModel): Boolean {
        return current.itemId == item.itemId ||
            matchesSessionOrProject(current, item.routeSessionId, item.routeProjectId)
    }

    /**
     * After the cards are updated, a newly favorited session shown under the Favorite filter
     * triggers a Favorite load when that cache is missing or marked unloaded.
     */
    private fun updateSessionFavorite(sessionId: String,
        projectId: String,
        isFavorite: Boolean
    ) {
        if (sessionId.isBlank() && projectId.isBlank()) return
        if (updateItemFavorite( { item -> matchesSessionOrProject(item, sessionId, projectId) }, isFavorite)) {
            updateUiState()
        }
        if (isFavorite && uiState.value.selectedFilter == ProjectFilter.Favorite) {
            val state = filterStates[ProjectFilter.Favorite]
            if (state == null || !state.loaded) {
                loadFavoritesOrDefer()
            }
        }
    }

    /**
     * In the Favorite list, unfavoriting removes matching cards and favoriting inserts the known
     * card, sorted newest first; other lists just flip isFavorite. The card is looked up in all
     * caches, falling back to exactItem; favoriting a card found nowhere clears the Favorite cache
     * instead.
     */
    private fun updateItemFavorite(
        identity: (ProjectCardUiModel) -> Boolean,
        isFavorite: Boolean,
        exactItem: ProjectCardUiModel? = null
    ): Boolean {
        val existing = findItem(identity)
        val fallback = existing?.copy(isFavorite = isFavorite) ?: exactItem?.copy(isFavorite = isFavorite)
        val changed = applyTransform { filter, list ->
            when {
                filter == ProjectFilter.Favorite && !isFavorite -> {
                    list.filter { item -> !identity(item) }
                }
                filter == ProjectFilter.Favorite && fallback != null -> {
                    val merged = listOf(fallback) + list.filter { current -> !identity(current) }
                    merged.sortedWith(UpdatedAtDescTieComparator())
                }
                else -> {
                    list.map { item ->
                        if (identity(item)) {
                            item.copy(isFavorite = isFavorite)
                        } else {
                            item
                        }
                    }
                }
            }
        }
        if (isFavorite && fallback == null) {
            return clearFavoriteState() || changed
        }
        return changed
    }

    /**
     * Searches the working list first, then the cached filter lists, then the snapshot; the first
     * match wins.
     */
    private fun findItem(identity: (ProjectCardUiModel) -> Boolean): ProjectCardUiModel? {
        return items.asSequence()
            .plus(filterStates.values.asSequence().flatMap { it.items.asSequence() })
            .plus(searchSnapshot?.items.orEmpty().asSequence())
            .firstOrNull(identity)
    }

    /**
     * Marks the Favorite cache unloaded. When Favorite is selected it also empties the working
     * list and reports whether anything was there.
     */
    private fun clearFavoriteState(): Boolean {
        filterStates[ProjectFilter.Favorite] = ProjectListFilterContext(
            items = emptyList(),
            pagingState = ProjectListPagingState(),
            loaded = false
        )
        if (uiState.value.selectedFilter != ProjectFilter.Favorite) return false
        val changed = items.isNotEmpty() || pagingState != ProjectListPagingState() || hasLoaded
        items = emptyList()
        pagingState = ProjectListPagingState()
        hasLoaded = false
        return changed
    }

    private fun cacheFilterState(filter: ProjectFilter, loaded: Boolean) {
        filterStates[filter] = ProjectListFilterContext(
            items = items,
            pagingState = pagingState,
            loaded = loaded
        )
    }

    private fun saveSnapshot() {
        searchSnapshot = ProjectListSearchSnapshot(items = items, pagingState = pagingState)
    }

    private fun restoreSnapshot() {
        val snapshot = searchSnapshot ?: return
        items = snapshot.items
        pagingState = snapshot.pagingState
        searchSnapshot = null
        updateUiState()
    }

    /**
     * Uses the All version counter for every filter, so any newer search or All load discards this
     * one. On success the results also go into the selected filter's cache; on failure an empty
     * list shows the error layout, otherwise the current cards stay and a message is sent.
     */
    private suspend fun loadSearchPage() {
        val version = nextVersion()
        val filter = uiState.value.selectedFilter
        val result = runCatching {
            if (filter == ProjectFilter.All) {
                repository.toggleFavorite(getTrimmedQuery())
            } else {
                repository.queryProjects(filter, getTrimmedQuery(), ProjectListPagingState(), forceRefresh = true)
            }
        }
        result.onSuccess { loadResult ->
            if (!isLatestVersion(version)) return@onSuccess
            items = loadResult.items
            pagingState = loadResult.pagingState
            hasLoaded = true
            cacheFilterState(uiState.value.selectedFilter, loaded = true)
            updateUiState()
            ProjectTrackEvents.searchResultStateEvent("project_search", uiState.value.searchQuery, items.size, uiState.value.selectedFilter).track()
        }
        result.onFailure { error ->
            if (!isLatestVersion(version)) return@onFailure
            if (items.isEmpty()) {
                uiState.update { state ->
                    state.copy(
                        listState = ListLoadState.ERROR,
                        isSearchLoading = false,
                        emptyTitleRes = toErrorMessageRes(error),
                        emptyMessageRes = 0,
                        emptyIconRes = toNetworkErrorRes(error)
                    )
                }
            } else {
                updateUiState()
            }
            eventChannel.emit(
                ProjectDetailFeedItem.ArtifactCard(toErrorStringRes(error))
            )
        }
    }

    /**
     * Refetches the first page for the filter and query, then applies it only if matchesState
     * shows nothing changed since loadMore took its snapshot.
     */
    private fun refreshPage(
        filter: ProjectFilter,
        query: String?,
        pagingState: ProjectListPagingState,
        version: Int,
        existingItems: List<ProjectCardUiModel>
    ) {
        val current = uiState.value
        if (current.isRefreshing || current.isLoadingMore) return
        viewModelScope.launch {
            uiState.update { state ->
                state.copy(isRefreshing = true, isLoadingMore = false)
            }
            val result = runCatching {
                if (filter == ProjectFilter.All) {
                    repository.toggleFavorite(query)
                } else {
                    repository.queryProjects(filter, query, ProjectListPagingState(), forceRefresh = true)
                }
            }
            result.onSuccess { loadResult ->
                if (!matchesState(filter, query, version, existingItems, pagingState)) return@onSuccess
                applyLoadResult(filter, loadResult)
                prefetchPending()
            }
            result.onFailure { error ->
                if (!matchesState(filter, query, version, existingItems, pagingState)) {
                    return@onFailure
                }
                uiState.update { state ->
                    state.copy(isRefreshing = false, isLoadingMore = false)
                }
                eventChannel.emit(
                    ProjectDetailFeedItem.ArtifactCard(toErrorStringRes(error))
                )
            }
        }
    }

    /**
     * Example: current [a,b] with incoming [b,c] gives [a,b,c]; when nothing is new, the current
     * list itself is returned.
     */
    private fun mergeIncoming(
        current: List<ProjectCardUiModel>,
        incoming: List<ProjectCardUiModel>
    ): List<ProjectCardUiModel> {
        if (incoming.isEmpty()) return current
        val seen = current.mapTo(LinkedHashSet()) { item -> item.itemId }
        val merged = incoming.filter { item -> item.itemId !in seen }
        if (merged.isEmpty()) return current
        return current + merged
    }

    /**
     * Compares by equality with the snapshot taken in loadMore, so any local edit to items before
     * the result arrives counts as a mismatch.
     */
    private fun matchesState(
        filter: ProjectFilter,
        query: String?,
        version: Int,
        currentItems: List<ProjectCardUiModel>,
        currentPagingState: ProjectListPagingState
    ): Boolean {
        return isVersionValid(filter, version) &&
            uiState.value.selectedFilter == filter &&
            getTrimmedQuery() == query &&
            items == currentItems &&
            pagingState == currentPagingState
    }

    /**
     * Follows the same flow as loadFilterPage but for All, checking results against the shared
     * version counter.
     */
    private suspend fun runAllPages(version: Int) {
        val baseFilter = ProjectFilter.All
        try {
            uiState.value = ProjectListUiState(
                searchQuery = uiState.value.searchQuery,
                selectedFilter = baseFilter
            )
            val result = runCatching {
                repository.toggleFavorite(getTrimmedQuery())
            }
            result.onSuccess { loadResult ->
                if (!isLatestVersion(version)) return@onSuccess
                applyLoadResult(baseFilter, loadResult)
                if (active) {
                    prefetchPending()
                }
            }
            result.onFailure { error ->
                if (!isLatestVersion(version)) return@onFailure
                items = emptyList()
                pagingState = ProjectListPagingState()
                uiState.value = ProjectListUiState(
                    listState = ListLoadState.ERROR,
                    searchQuery = uiState.value.searchQuery,
                    selectedFilter = baseFilter,
                    emptyTitleRes = toErrorMessageRes(error),
                    emptyIconRes = toNetworkErrorRes(error)
                )
            }
        } finally {
            loadingInitial = false
            resumeDeferredRefresh()
        }
    }

    private fun nextVersion(): Int {
        requestVersion += 1
        return requestVersion
    }

    private fun isLatestVersion(version: Int): Boolean {
        return version == requestVersion
    }

    /**
     * A null or blank message falls back to the exception's simple class name.
     */
    private fun getErrorMessage(error: Throwable): String {
        return error.message?.ifBlank { null } ?: error::class.java.simpleName
    }

    /**
     * null, not an empty string, stands for "no query" in repository calls.
     */
    private fun getTrimmedQuery(): String? {
        val query = uiState.value.searchQuery.trim()
        return query.ifEmpty { null }
    }

    /**
     * Example: 30 cards with hasMore true gives Idle; with hasMore false it gives EndState when
     * canLoadMore(pagingState, 30) is true, and Hidden otherwise.
     */
    private fun computeScreenState(): LoadState {
        return when {
            items.isEmpty() -> LoadState.HiddenState.INSTANCE
            pagingState.hasMore -> LoadState.IdleState.INSTANCE
            canLoadMore(pagingState, items.size) -> LoadState.EndState.INSTANCE
            else -> LoadState.HiddenState.INSTANCE
        }
    }

    /**
     * This mapper and the two that follow each choose between two values based only on
     * isNetworkError().
     */
    private fun toErrorMessageRes(error: Throwable): Int {
        return if (error.isNetworkError()) {
            ResourceIds.x0
        } else {
            ResourceIds.k8
        }
    }

    private fun toNetworkErrorRes(error: Throwable): Int {
        return if (error.isNetworkError()) {
            ProjectDrawableResources.D
        } else {
            0
        }
    }

    private fun toErrorStringRes(error: Throwable): Int {
        return if (error.isNetworkError()) {
            ResourceIds.i8
        } else {
            ProjectMessageIds.e
        }
    }

    private fun removeItemLocal(item: ProjectCardUiModel) {
        val updated = applyTransform { _, list ->
            list.filter { current ->
                !matchesSessionOrProject(current, item.routeSessionId, item.routeProjectId) && current.itemId != item.itemId
            }
        }
        if (updated) {
            updateUiState()
        }
    }

    private fun renameItemLocal(item: ProjectCardUiModel, title: String) {
        val updated = applyTransform { _, list ->
            list.map { current ->
                if (matchesSessionOrProject(current, item.routeSessionId, item.routeProjectId) || current.itemId == item.itemId) {
                    current.copy(title = title, routeProjectName = title)
                } else {
                    current
                }
            }
        }
        if (updated) {
            updateUiState()
        }
    }

    /**
     * A session id matches the bare itemId, the session: and scheduled_session: prefixed forms,
     * and routeSessionId; a project id matches the bare and legacy: prefixed itemId and
     * routeProjectId. Blank ids never match. Example: session id s1 matches itemId session:s1.
     */
    private fun matchesSessionOrProject(item: ProjectCardUiModel, sessionId: String, projectId: String): Boolean {
        if (sessionId.isNotBlank() && (item.itemId == sessionId || item.itemId == "session:$sessionId" || item.itemId == "scheduled_session:$sessionId" || item.routeSessionId == sessionId)) {
            return true
        }
        return projectId.isNotBlank() && (item.itemId == projectId || item.itemId == "legacy:$projectId" || item.routeProjectId == projectId)
    }

    private fun isLegacyItem(item: ProjectCardUiModel) = item.source == ProjectSource.Legacy

    private fun applyFavoriteChange(item: ProjectCardUiModel) {
        if (updateItemFavorite(
                identity = { current -> isSameItemOrSession(item, current) },
                isFavorite = item.isFavorite,
                exactItem = item
            )
        ) {
            updateUiState()
        }
    }

    /**
     * Cards without route ids only emit their title as text. Legacy cards with a disallowed skill,
     * and session cards with an Unknown backend, are refused with a message. Unread session cards
     * are cleared locally at once, then patched again from repository.fetchProject.
     */
    fun onProjectClick(item: ProjectCardUiModel) {
        if (item.routeProjectId.isNotBlank() || item.routeSessionId.isNotBlank()) {
            if (item.source == ProjectSource.Legacy &&
                !SkillVisibilityChecker.isSkillAllowed(item.skillId, restricted = true)
            ) {
                eventChannel.tryEmit(
                    ProjectDetailFeedItem.ArtifactCard(ResourceIds.e2)
                )
                return
            }

            if (item.isSessionItem() && item.protocolFamily is AgentBackend.Unknown) {
                eventChannel.tryEmit(
                    ProjectDetailFeedItem.ArtifactCard(ResourceIds.W0)
                )
                return
            }

            val sessionId = item.routeSessionId.ifBlank { item.routeProjectId }.ifBlank { item.itemId.removePrefix("session:") }
            if (item.isSessionItem() && sessionId.isNotBlank() && item.unreadCount > 0) {
                applySessionPatchWithGuard(ProjectSessionStatusPatch(sessionId = sessionId, unreadCount = 0))
                viewModelScope.launch {
                    runCatching { repository.fetchProject(sessionId) }.onSuccess {
                        applySessionPatchWithGuard(it)
                    }
                }
            }

            // LandeMex cards open with the CODE_NATIVE version, RESUME mode and an empty chatFlow;
            // other cards use their own route version and chat flow.
            val isChatSession = item.protocolFamily == AgentBackend.LandeMex
            val args = ChatV2ProjectDetailArgs(
                sessionId = item.routeSessionId,
                projectId = item.routeProjectId.ifBlank { item.routeSessionId },
                source = ChatV2ProjectSource.Project.routeName,
                projectName = item.routeProjectName,
                isFavorite = item.isFavorite,
                isNewProject = false,
                chatFlow = if (isChatSession) "" else item.routeChatFlow,
            )

            eventChannel.tryEmit(
                ProjectDetailFeedItem.ProjectDetail(
                    ProjectDetailOpenRequest(
                        version = if (isChatSession) ProjectDetailVersion.CODE_NATIVE else item.routeDetailVersion,
                        chatArgs = args,
                        landeMexThreadMode = if (isChatSession) ProjectDetailLandeMexThreadMode.RESUME else null
                    )
                )
            )
            return
        }
        viewModelScope.launch {
            eventChannel.emit(ProjectDetailFeedItem.Text(item.title))
        }
    }

    /**
     * Only session cards open the files page; the session id falls back to the project id and then
     * to itemId without its session: prefix.
     */
    private fun openItemMenu(item: ProjectCardUiModel, from: MenuIconType) {
        if (!item.isSessionItem()) return
        val sessionId = item.routeSessionId.ifBlank { item.routeProjectId }.ifBlank { item.itemId.removePrefix("session:") }
        if (sessionId.isBlank()) {
            eventChannel.tryEmit(ProjectDetailFeedItem.ArtifactCard(ProjectMessageIds.f))
            return
        }
        ProjectTrackEvents.cardViewFileShowEvent(item).track()
        ProjectTrackEvents.filesPopupShowEvent(item, from).track()
        eventChannel.tryEmit(
            ProjectDetailFeedItem.FragmentRoute(
                ProjectMyWorksOpenRequest(
                    sessionId = sessionId,
                    projectId = item.routeProjectId.ifBlank { sessionId },
                    source = ProjectMyWorksOpenSource.ChatV2,
                    entryFrom = MenuIconMapper.toIconType(from)
                )
            )
        )
    }

}
