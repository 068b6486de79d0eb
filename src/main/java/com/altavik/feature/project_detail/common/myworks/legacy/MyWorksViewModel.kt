/*
 * Keeps the My Works page state in a StateFlow and sends one-off events through a SharedFlow.
 * initialize runs once: it stores the route and, when projectId is not blank, loads the tabs and
 * then the first page. selectTab, reload and loadNextPage all reach loadPage through launchLoad.
 * loadPage records tabGeneration before its request, so a result that arrives after a tab switch
 * is dropped. Download snapshots given to setItems are kept in a field, and mapItems copies their
 * status onto each visible item by display name, both when a page arrives and when the snapshots
 * change.
 */
package com.altavik.feature.project_detail.common.myworks.legacy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quamevik.LegacyMyWorkItem
import app.quamevik.LegacyMyWorkMapper
import app.quamevik.LegacyMyWorkNameFormatter
import app.quamevik.QuameVikProjectListRoute
import app.quamevik.QuameVikRepository
import app.quamevik.QuameVikTabUiModel
import app.quamevik.QuameVikUiState
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns My Works page state, pagination, tab selection, and runtime download merging.
 * Renders into [QuameVikUiState] and emits one-off [MyWorksEffect]s.
 */
class MyWorksViewModel(
    private val repository: QuameVikRepository,
) : ViewModel() {
    /**
     * Set by the first initialize call, so any later call returns at once and does not load the
     * tabs or the first page again.
     */
    private var initialized = false
    /**
     * These are the latest download snapshots, not the visible list; mapItems reads this field to
     * set each item's downloading and failed flags.
     */
    private var items: List<ArtifactDownloadRuntimeItem> = emptyList()
    /**
     * Goes up on each tab switch that is accepted; loadPage ignores a result whose recorded value
     * no longer matches.
     */
    private var tabGeneration = 0
    private val mapper = LegacyMyWorkMapper()

    private val uiState = MutableStateFlow(QuameVikUiState())
    val uiStateFlow: StateFlow<QuameVikUiState> = uiState.asStateFlow()

    /**
     * The default replay is zero, so an event sent while nothing collects is not kept; tryEmit
     * returns false and drops the event once the 8 extra slots are full.
     */
    private val effectChannel = MutableSharedFlow<MyWorksEffect>(extraBufferCapacity = 8)
    val effectFlow: SharedFlow<MyWorksEffect> = effectChannel.asSharedFlow()

    /**
     * Merges runtime download snapshots into the visible work items.
     */
    fun setItems(items: List<ArtifactDownloadRuntimeItem>) {
        // The field is assigned before the update because mapItems reads it; the items already
        // shown are mapped again so their flags change without a reload.
        this.items = items
        uiState.update { state ->
            state.copy(items = mapItems(state.items))
        }
    }

    fun initialize(route: QuameVikProjectListRoute) {
        if (initialized) {
            return
        }
        initialized = true
        uiState.update { state ->
            state.copy(route = route)
        }
        // With a blank projectId nothing is requested; the page only leaves its initial loading
        // state.
        if (route.projectId.isNotBlank()) {
            refreshTabs(route)
            return
        }
        uiState.update { state ->
            state.copy(
                isInitialLoading = false,
                errorMessage = null,
            )
        }
    }

    fun selectTab(tab: String) {
        // Nothing happens with no route, a blank or already selected tab, or a value that is not
        // among the loaded tabs.
        val value = tab.trim()
        val current = uiState.value
        val route = current.route ?: return
        if (value.isBlank() || value == current.selectedTab) {
            return
        }
        if (current.tabs.none { it.tab == value }) {
            return
        }
        // The generation is bumped before the list is cleared, so a page still loading for the old
        // tab cannot fill the new one.
        tabGeneration++
        uiState.update { state ->
            state.copy(
                selectedTab = value,
                items = emptyList(),
                offset = 0,
                hasMore = false,
                isInitialLoading = true,
                isRefreshing = false,
                isLoadingMore = false,
                refreshSucceeded = true,
                errorMessage = null,
            )
        }
        launchLoad(route = route, offset = 0, refreshing = false, append = false)
    }

    fun reload() {
        val route = uiStateFlow.value.route ?: return
        // The items on screen are kept; loadPage marks a refresh and does not set
        // isInitialLoading.
        launchLoad(route = route, offset = 0, refreshing = true, append = false)
    }

    fun loadNextPage() {
        val current = uiState.value
        val route = current.route ?: return
        // Only one load at a time, and only when the last page reported more; the offset is the
        // one the last response returned.
        if (current.isLoadingMore || current.isRefreshing || current.isInitialLoading || !current.hasMore) {
            return
        }
        launchLoad(route = route, offset = current.offset, refreshing = false, append = true)
    }

    /** Loads a page of the selected tab in the ViewModel scope. */
    fun launchLoad(
        route: QuameVikProjectListRoute,
        offset: Int,
        refreshing: Boolean,
        append: Boolean,
    ) {
        viewModelScope.launch {
            loadPage(route = route, offset = offset, append = append, refreshing = refreshing)
        }
    }

    fun onDownload(item: LegacyMyWorkItem) {
        // isDownloading comes from mapItems, so an item whose snapshot says DOWNLOADING cannot
        // start a second download.
        if (!item.canDownload || item.isDownloading) {
            return
        }
        effectChannel.tryEmit(MyWorksEffect.Download(item.file))
    }

    fun onOpen(item: LegacyMyWorkItem, index: Int) {
        effectChannel.tryEmit(MyWorksEffect.Open(file = item.file, index = index))
    }

    /** Loads the tabs, falling back to a single "all" tab, then loads the first page. */
    fun refreshTabs(route: QuameVikProjectListRoute) {
        viewModelScope.launch {
            uiState.update { state ->
                state.copy(
                    isInitialLoading = true,
                    isRefreshing = false,
                    isLoadingMore = false,
                    refreshSucceeded = true,
                    errorMessage = null,
                )
            }
            // If getTabs throws, or returns an empty list, a single "all" tab is used.
            val tabs = runCatching {
                repository.getTabs(route)
            }.getOrElse {
                listOf(createAllTab())
            }.ifEmpty {
                listOf(createAllTab())
            }
            // The "all" tab is preferred; otherwise the last tab is chosen, so tabs [a, b] select
            // b.
            val selectedTab = tabs.firstOrNull { it.tab == "all" }?.tab
                ?: tabs.last().tab
            uiState.update { state ->
                state.copy(
                    tabs = tabs,
                    selectedTab = selectedTab,
                )
            }
            // Called in the same coroutine, so the first page is requested only after the tabs and
            // the selected tab are stored.
            loadPage(
                route = route,
                offset = 0,
                append = false,
                refreshing = false,
            )
        }
    }

    private suspend fun loadPage(
        route: QuameVikProjectListRoute,
        offset: Int,
        append: Boolean,
        refreshing: Boolean,
    ) {
        // Recorded before the request, so a tab switch during the request makes both handlers
        // return early.
        val generation = tabGeneration
        // isInitialLoading is true only for a plain load with nothing shown, as after selectTab
        // clears the list; a refresh or an append never sets it.
        uiState.update { current ->
            current.copy(
                isInitialLoading = !refreshing && !append && current.items.isEmpty(),
                isRefreshing = refreshing,
                isLoadingMore = append,
                refreshSucceeded = true,
                errorMessage = null,
            )
        }

        // A blank selected tab, as before the tabs load, is requested as "all".
        val currentTab = uiState.value.selectedTab.ifBlank { "all" }
        runCatching {
            repository.getMyWorks(route = route, tabType = currentTab, offset = offset)
        }.onSuccess { page ->
            if (generation != tabGeneration) return@onSuccess
            // The runtime flags are merged in here, so new rows show the current download status.
            val mapped = mapItems(mapper.toItems(page.myWorks))
            uiState.update { current ->
                current.copy(
                    items = if (append) {
                        // An append keeps the earlier rows: 20 shown plus 20 fetched gives 40. The
                        // next offset comes from the response and is not counted here.
                        current.items + mapped
                    } else {
                        mapped
                    },
                    offset = page.offset,
                    hasMore = page.hasMore,
                    isInitialLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    refreshSucceeded = true,
                    errorMessage = null,
                )
            }
        }.onFailure { error ->
            if (generation != tabGeneration) return@onFailure
            // When the error has no message, its class name is used as the text.
            val message = error.message ?: error::class.java.simpleName
            uiState.update { current ->
                if (current.items.isNotEmpty()) {
                    // Existing rows stay visible; only refreshSucceeded turns false, and the error
                    // goes to a toast instead of errorMessage.
                    current.copy(
                        isInitialLoading = false,
                        isRefreshing = false,
                        isLoadingMore = false,
                        refreshSucceeded = false,
                        errorMessage = null,
                    )
                } else {
                    // With nothing to show, the message goes into errorMessage for the empty page.
                    current.copy(
                        items = emptyList(),
                        isInitialLoading = false,
                        isRefreshing = false,
                        isLoadingMore = false,
                        refreshSucceeded = false,
                        errorMessage = message,
                    )
                }
            }
            // Sends the toast only in the case where rows are shown. emit waits for buffer space
            // instead of dropping the event.
            if (uiStateFlow.value.items.isNotEmpty()) {
                effectChannel.emit(MyWorksEffect.Toast(message))
            }
        }
    }

    /**
     * Each item's key is its display name from buildDisplayName; the first snapshot whose
     * statusKey equals it decides both flags, and with no match both are false.
     */
    private fun mapItems(source: List<LegacyMyWorkItem>): List<LegacyMyWorkItem> {
        return source.map { item ->
            val key = LegacyMyWorkNameFormatter.buildDisplayName(item.file)
            val runtime = items.firstOrNull { it.statusKey == key }
            item.copy(
                isDownloading = runtime?.status == ArtifactDownloadRuntimeStatus.DOWNLOADING,
                downloadFailed = runtime?.status == ArtifactDownloadRuntimeStatus.FAILED,
            )
        }
    }

    /**
     * Used as the only tab when loading the tab list fails or returns nothing.
     */
    private fun createAllTab(): QuameVikTabUiModel = QuameVikTabUiModel(tab = "all", title = "all")

}
