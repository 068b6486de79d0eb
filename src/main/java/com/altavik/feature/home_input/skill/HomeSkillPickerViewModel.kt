/*
 * Drives a skill picker screen: it loads pages of skills for a scope from a SkillRepository
 * resolved through TheRouter, exposes them as a StateFlow of picker UI state, and emits one-off
 * messages and selections on a shared flow. Every fetch passes through requestList, which works
 * out the offset, and fetchList, which runs at most one fetch at a time, queues one follow-up
 * refresh and drops results whose version is out of date. In the public scope without a keyword,
 * each tag keeps its own cached page, so switching tags can show earlier results at once.
 * saveState and restoreState bracket a search mode, stashing the browsing state and putting it
 * back afterwards.
 */
package com.altavik.feature.home_input.skill

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillListSnapshot
import com.cybetor.core.models.skill.SkillTagStat
import com.therouter.TheRouter
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.landemex.LogRegistry as AppLog
import app.home.skill.HomeSkillFetchParams as FetchParams
import app.home.skill.HomeSkillMarketplacePageState as MarketplacePageState
import app.home.skill.HomeSkillPickerUiState as PickerUiState

import app.common.ids.ResourceIds
import app.skill2.SkillRepository

/**
 * Must be started with initializeScope (or loadSkills) before it shows anything; all mutable
 * fields are touched from viewModelScope coroutines and from the public methods.
 */
internal class HomeSkillPickerViewModel @Inject constructor() : ViewModel() {

    private val _state = MutableStateFlow(PickerUiState())
    val state: StateFlow<PickerUiState> = _state.asStateFlow()

    /**
     * The spare buffer of 4 lets selectSkill emit a message and a selection back to back through
     * tryEmit without losing either to a slow collector.
     */
    private val _events = MutableSharedFlow<SkillPickerEvent>(extraBufferCapacity = 4)
    val events = _events.asSharedFlow()

    private var initialized = false
    /**
     * Browsing state stashed by saveState on entering search mode; restoreState reads it once and
     * clears it.
     */
    private var savedState: PickerUiState? = null
    private var loadJob: Job? = null
    private var fetchJob: Job? = null
    /**
     * At most one queued request; a newer refresh replaces an older one, and load-more requests
     * made while a fetch runs are not queued.
     */
    private var pendingRequest: FetchParams? = null
    // Incremented for every new fetch; results of older fetches are dropped.
    private var requestVersion = 0
    /**
     * Size of the list last applied; used as the next load-more offset outside public browsing.
     */
    private var itemCount = 0
    /**
     * Per-tag page cache for public browsing; the null key is the unfiltered list.
     */
    private val tagStates = mutableMapOf<String?, MarketplacePageState>()
    /**
     * Last non-empty tag statistics from a public snapshot, reused when switching scopes and when
     * a snapshot carries none.
     */
    private var tagStats: List<SkillTagStat> = emptyList()

    /**
     * Only the first call has an effect; later calls are ignored whatever scope they pass.
     */
    fun initializeScope(scope: String = "my") {
        if (initialized) return
        initialized = true
        _state.update { it.copy(scope = scope) }
        loadSkills(scope)
    }

    /**
     * Cancels any earlier load so that only the latest scope's load continues.
     */
    fun loadSkills(scope: String, allowCache: Boolean = true) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            if (allowCache) {
                // A non-null result of removeSkill for the scope is applied as a full replacement,
                // but only if the user has not moved to another scope or into search meanwhile.
                resolveSkillService()?.removeSkill(scope)?.let { cached ->
                    if (_state.value.scope == scope && !_state.value.isSearchMode) {
                        applySnapshot(cached, refresh = true, isSearch = false)
                    }
                }
            }
            if (_state.value.scope == scope && !_state.value.isSearchMode) {
                // showLoading is true only when nothing is listed yet, so cached items are
                // refreshed under the refresh flag instead of a full-screen load.
                requestList(refresh = true, keyword = "", showLoading = _state.value.items.isEmpty())
            }
        }
    }

    /**
     * Loads the next page when paging is possible. Search mode with no keyword has nothing to
     * page; public browsing also checks the selected tag's own cached page before the shared
     * hasMore and loading flags.
     */
    fun refreshIfNeeded() {
        val st = _state.value
        if (st.isSearchMode && st.keyword.isEmpty()) return
        if (st.scope == SkillScope.PUBLIC.value()) {
            val ts = tagStates(st.selectedTagKey)
            if (!st.isSearchMode && ts.hasMore.not()) return
            if (!st.isSearchMode && (ts.isLoading || ts.isRefreshing || ts.isLoadingMore)) return
        }
        if (!st.hasMore || st.isLoading || st.isLoadingMore) return
        requestList(refresh = false, keyword = st.keyword, showLoading = false)
    }

    /**
     * getOrPut stores a fresh empty page on first access, so even a read adds an entry to the map.
     */
    private fun tagStates(tagKey: String?) = tagStates.getOrPut(tagKey) { MarketplacePageState() }

    /**
     * Refresh with showLoading false, so fetchList sets isRefreshing while keeping the current
     * items shown.
     */
    fun reloadCurrent() {
        if (_state.value.isSearchMode && _state.value.keyword.isEmpty()) return
        requestList(refresh = true, keyword = _state.value.keyword, showLoading = false)
    }

    /**
     * Has an effect only in search mode, which saveState turns on.
     */
    fun search(keyword: String) {
        val trimmed = keyword.trim()
        if (!_state.value.isSearchMode) return
        if (trimmed.isNotEmpty()) {
            _state.update { state ->
                state.copy(
                    items = emptyList(),
                    hasMore = false,
                    isLoading = true,
                    isRefreshing = false,
                    isLoadingMore = false,
                    keyword = trimmed,
                )
            }
            requestList(refresh = true, keyword = trimmed, showLoading = true)
        } else {
            // Bumping the version discards any search still in flight, so stale results cannot
            // refill the list that is cleared next.
            cancelLoad()
            _state.update { state ->
                state.copy(
                    items = emptyList(),
                    hasMore = false,
                    isLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    keyword = "",
                )
            }
        }
    }

    /**
     * Ignored outside the public scope or when re-selecting the same tag. The tag's cached items
     * show immediately, and a fetch runs only if the tag was never loaded; with a keyword present,
     * requestList drops the tag.
     */
    fun selectTag(tagKey: String?) {
        val st = _state.value
        if (st.scope != SkillScope.PUBLIC.value() || st.selectedTagKey == tagKey) return
        val ts = tagStates(tagKey)
        _state.update {
            it.copy(
                selectedTagKey = tagKey,
                items = ts.items,
                hasMore = ts.hasMore,
                isLoading = ts.items.isEmpty() && !ts.loaded,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
        if (!ts.loaded) requestList(refresh = true, keyword = st.keyword, showLoading = true)
    }

    /**
     * The public scope restores the unfiltered cached page and fetches only if it was never
     * loaded; any other scope is always cleared and reloaded. The scope is written before
     * loadSkills runs, so its scope check passes.
     */
    fun switchScope(scope: SkillScope) {
        if (_state.value.scope == scope.value()) return
        loadJob?.cancel()
        cancelLoad()
        if (scope == SkillScope.PUBLIC) {
            val ts = tagStates(null)
            _state.update { state ->
                state.copy(
                    scope = scope.value(),
                    items = ts.items,
                    hasMore = ts.hasMore,
                    isLoading = ts.items.isEmpty() && !ts.loaded,
                    isRefreshing = false,
                    isLoadingMore = false,
                    tagStats = tagStats,
                    selectedTagKey = null,
                )
            }
            if (!ts.loaded) loadSkills(scope.value())
        } else {
            _state.update { state ->
                state.copy(
                    scope = scope.value(),
                    items = emptyList(),
                    hasMore = false,
                    isLoading = true,
                    isRefreshing = false,
                    isLoadingMore = false,
                    tagStats = tagStats,
                    selectedTagKey = null,
                )
            }
            loadSkills(scope.value())
        }
    }

    /**
     * In search mode, keeps the keyword and reruns it in the new scope; a blank keyword leaves the
     * list empty and sends no request. Outside search mode it behaves like switchScope.
     */
    fun switchScopeKeepingSearch(scope: SkillScope) {
        val previous = _state.value
        if (!previous.isSearchMode) {
            switchScope(scope)
            return
        }
        if (previous.scope == scope.value()) return
        loadJob?.cancel()
        cancelLoad()
        _state.update { state ->
            state.copy(
                scope = scope.value(),
                items = emptyList(),
                hasMore = false,
                isLoading = previous.keyword.isNotBlank(),
                isRefreshing = false,
                isLoadingMore = false,
                tagStats = tagStats,
                selectedTagKey = null,
            )
        }
        if (previous.keyword.isNotBlank()) {
            requestList(refresh = true, keyword = previous.keyword, showLoading = true)
        }
    }

    /**
     * A blank id fails at once with a message. On success it emits a message, then SkillSelected,
     * then marks the skill as added in every cached tag page and in the shown list. A missing
     * service or a false result emits the retry message.
     */
    fun selectSkill(skillId: String) {
        if (skillId.isBlank()) {
            _events.tryEmit(SkillPickerEvent.ShowMessage(ResourceIds.my_skills_parameter_abnormal))
            return
        }
        viewModelScope.launch {
            val svc = resolveSkillService()
            if (svc == null) {
                _events.tryEmit(SkillPickerEvent.ShowMessage(ResourceIds.data_exception_queries_retry))
                return@launch
            }
            val success = svc.refreshSkill(skillId)
            if (success) {
                _events.tryEmit(SkillPickerEvent.ShowMessage(ResourceIds.project_handle_success))
                _events.tryEmit(SkillPickerEvent.SkillSelected(skillId))
                applySkillSelection(skillId)
                _state.update {
                    it.copy(
                        items = applySelectedInList(it.items, skillId),
                    )
                }
            } else {
                _events.tryEmit(SkillPickerEvent.ShowMessage(ResourceIds.data_exception_queries_retry))
            }
        }
    }

    fun selectSkillAt(index: Int) {
        // An index outside the list is ignored.
        val skill = _state.value.items.getOrNull(index) ?: return
        selectSkill(skill.skillId)
    }

    /**
     * Asks the repository on every read; null when it cannot be resolved.
     */
    val selectedSkill: SkillDetail?
        get() = resolveSkillService()?.getCurrentSkill()

    val selectedSkillId: String?
        get() = resolveSkillService()?.getSelectedSkillId()

    /**
     * runCatching turns any exception from the router lookup into null, which callers treat as
     * "service unavailable".
     */
    private fun resolveSkillService(): SkillRepository? = runCatching {
        TheRouter.get(SkillRepository::class.java)
    }.getOrNull()

    /**
     * The new version makes a running fetch ignore its result and skip its finally handling, since
     * version no longer equals requestVersion.
     */
    fun cancelLoad() {
        requestVersion += 1
        fetchJob?.cancel()
        fetchJob = null
        pendingRequest = null
    }

    /**
     * Leaves search mode and puts back the stashed state with its loading flags reset. If that
     * state was still loading with no items, it reloads, using the removeSkill cache only for the
     * unfiltered view. With nothing stashed, it refreshes the current scope from scratch.
     */
    fun restoreState() {
        loadJob?.cancel()
        cancelLoad()
        val cached = savedState
        savedState = null
        if (cached != null) {
            val shouldShowLoading = cached.items.isEmpty() && (cached.isLoading || cached.isRefreshing)
            // Keeps the load-more offset matching the restored list, not whatever the search last
            // showed.
            itemCount = cached.items.size
            _state.value = cached.copy(
                keyword = "",
                isLoading = shouldShowLoading,
                isRefreshing = false,
                isLoadingMore = false,
                isSearchMode = false,
            )
            if (shouldShowLoading) {
                loadSkills(
                    cached.scope,
                    allowCache = cached.selectedTagKey == null,
                )
            }
        } else {
            _state.update {
                it.copy(
                    items = emptyList(),
                    hasMore = false,
                    isLoading = true,
                    isRefreshing = false,
                    isLoadingMore = false,
                    keyword = "",
                    isSearchMode = false,
                )
            }
            requestList(refresh = true, keyword = "", showLoading = true)
        }
    }

    /**
     * No-op when already searching. Stashes the current state and enters search mode with an
     * empty, idle list in the given scope; nothing is fetched until search receives a keyword.
     */
    fun saveState(scope: SkillScope) {
        val st = _state.value
        if (st.isSearchMode) return
        loadJob?.cancel()
        cancelLoad()
        savedState = st
        _state.update { state ->
            state.copy(
                scope = scope.value(),
                items = emptyList(),
                hasMore = false,
                isLoading = false,
                isRefreshing = false,
                isLoadingMore = false,
                keyword = "",
                isSearchMode = true,
            )
        }
    }

    /**
     * Tags apply only to public browsing without a keyword. Offset is 0 on refresh, the tag page's
     * stored offset in public browsing, and itemCount otherwise; for example, two applied pages of
     * 20 in a non-public scope give itemCount 40, so the next load-more asks from 40.
     */
    private fun requestList(refresh: Boolean, keyword: String, showLoading: Boolean) {
        val isSearch = keyword.isNotEmpty()
        val scope = _state.value.scope
        val tagKey = _state.value.selectedTagKey
        val effectiveTag = if (isSearch || scope != SkillScope.PUBLIC.value()) null else tagKey
        val offset = if (refresh) {
            0
        } else if (scope == SkillScope.PUBLIC.value() && !isSearch) {
            tagStates(effectiveTag).offset
        } else {
            itemCount
        }
        val params = FetchParams(
            refresh = refresh,
            keyword = keyword,
            showLoading = showLoading,
            scope = scope,
            tag = effectiveTag,
            offset = offset,
            limit = PAGE_SIZE,
        )
        // While a fetch is running, a refresh is kept for flushPending to start later, and a
        // load-more request is dropped.
        val active = fetchJob?.isActive == true
        if (active) {
            if (refresh) pendingRequest = params
            return
        }
        fetchList(params)
    }

    /**
     * Each call takes a new version; the result and the finally step act only if no newer fetch or
     * cancelLoad came after it.
     */
    private fun fetchList(params: FetchParams) {
        val version = ++requestVersion
        fetchJob = viewModelScope.launch {
            var cancelled = false
            try {
                val svc = resolveSkillService()
                if (svc == null) {
                    _state.update { it.copy(isLoading = false, isRefreshing = false, isLoadingMore = false) }
                    return@launch
                }

                val isSearch = params.keyword.isNotEmpty()
                // For example, a load-more sets only isLoadingMore, and a refresh with showLoading
                // false sets only isRefreshing; isLoading needs showLoading, a refresh and an
                // empty list.
                _state.update {
                    it.copy(
                        isLoading = params.showLoading && params.refresh && it.items.isEmpty(),
                        isRefreshing = params.refresh && !params.showLoading,
                        isLoadingMore = !params.refresh,
                    )
                }

                val snapshot = try {
                    svc.fetchSkills(
                        scope = params.scope,
                        page = params.offset,
                        pageSize = params.limit,
                        keyword = if (isSearch) params.keyword else null,
                        tag = params.tag,
                    )
                } catch (e: CancellationException) {
                    // Marks the cancellation so the finally block drops the queue instead of
                    // starting the pending request, then rethrows so the coroutine ends as
                    // cancelled.
                    cancelled = true
                    throw e
                } catch (e: Throwable) {
                    // Any other failure is logged to each sink, when logging is on, and becomes
                    // null, which clears the loading flags.
                    if ((AppLog.isEnabled() || AppLog.alwaysLog) && AppLog.sinks().isNotEmpty()) {
                        val message = "fetch skill list failed: ${e.message}"
                        for (sink in AppLog.sinks()) {
                            sink.e("HomeSkillPickerVM", message, e)
                        }
                    }
                    null
                }
                if (version != requestVersion) return@launch
                if (snapshot != null) {
                    val current = _state.value
                    // Applied only if scope, keyword and, when not searching, the tag still match
                    // the request, so a reply for an abandoned view is ignored.
                    if (current.scope == params.scope && current.keyword == params.keyword &&
                        (isSearch || current.selectedTagKey == params.tag)
                    ) {
                        applySnapshot(snapshot, refresh = params.refresh, isSearch = isSearch)
                    }
                } else {
                    _state.update { it.copy(isLoading = false, isRefreshing = false, isLoadingMore = false) }
                }
            } finally {
                // Only the newest fetch clears fetchJob or starts the queued request.
                if (version == requestVersion) {
                    if (cancelled) {
                        pendingRequest = null
                        fetchJob = null
                    } else {
                        flushPending()
                    }
                }
            }
        }
    }

    private fun flushPending() {
        val next = pendingRequest
        pendingRequest = null
        // fetchJob is cleared before fetchList stores the new job for the queued request.
        fetchJob = null
        next?.let { fetchList(it) }
    }

    /**
     * Appends onto the tag's cached page in public browsing and onto the shown list otherwise. For
     * example, a cached page of 20 plus a 20-item load-more gives 40 items, offset 40 and
     * itemCount 40. Public browsing writes the result back to the tag cache marked loaded.
     */
    private fun applySnapshot(snapshot: SkillListSnapshot, refresh: Boolean, isSearch: Boolean) {
        val current = _state.value
        val tagKey = if (current.scope == SkillScope.PUBLIC.value()) current.selectedTagKey else null
        val base = if (isSearch || current.scope != SkillScope.PUBLIC.value()) {
            current.items
        } else {
            tagStates(tagKey).items
        }
        val next = if (refresh) {
            snapshot.items
        } else {
            base + snapshot.items
        }
        itemCount = next.size
        if (!isSearch && current.scope == SkillScope.PUBLIC.value()) {
            tagStates[tagKey] = MarketplacePageState(
                items = next,
                hasMore = snapshot.hasMore,
                offset = next.size,
                loaded = true,
                isLoading = false,
                isLoadingMore = false,
                isRefreshing = false,
            )
        }
        if (current.scope == SkillScope.PUBLIC.value() && snapshot.tagStats.isNotEmpty()) {
            tagStats = snapshot.tagStats
        }
        _state.update {
            it.copy(
                items = next,
                hasMore = snapshot.hasMore,
                isLoading = false,
                isRefreshing = false,
                isLoadingMore = false,
                tagStats = snapshot.tagStats.ifEmpty { null } ?: tagStats,
            )
        }
    }

    /**
     * Returns a new list in which only items with the matching id get isAdded set to true.
     */
    private fun applySelectedInList(list: List<SkillDetail>, skillId: String): List<SkillDetail> =
        list.map { skill -> if (skill.skillId == skillId) skill.copy(isAdded = true) else skill }

    private fun markSelectedInPage(skillId: String, tagKey: String?, page: MarketplacePageState): MarketplacePageState =
        page.copy(items = applySelectedInList(page.items, skillId))

    private fun applySkillSelection(skillId: String) {
        // Covers every cached tag, so switching tags later still shows the selected skill as
        // added.
        tagStates.replaceAll { key, page -> markSelectedInPage(skillId, key, page) }
    }

    companion object {
        /**
         * Limit sent with every fetch.
         */
        private const val PAGE_SIZE = 20
    }
}
