/*
 * Keeps the signed-in user's skill list in a StateFlow of SkillsUiState and sends one-time actions
 * such as navigation, toasts, downloads and delete confirmations through a SharedFlow. Loading
 * starts in reloadFromSource, which shows any cached list first and then refreshes from the
 * repository through fetchMyList. Load-more and search also go through fetchMyList and then
 * setListState. totalCount is shared by these paths as the next page offset. Per-item edits,
 * deletes and auto-invoke toggles rewrite a copied items list; a toggle updates the row before the
 * request and puts the old row back if the request fails.
 */
package com.altavik.feature.skill.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import resources.R
import app.skill3.SkillRepository
import app.skill5.ShowcaseTryItFactory
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.feature.skill.data.model.SkillListResponse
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
import java.net.URI
import skill.analytics.SkillAnalytics
import skill.list.LoadStatus
import skill.list.SkillsUiState
import skilllist.cache.SkillListCache

/**
 * UI 状态 + 业务逻辑（MVVM ViewModel）。
 */
class SkillsViewModel(
    private val repository: SkillRepository,
    private val cache: SkillListCache
) : ViewModel() {

    /**
     * This is the single source of list state. Every change goes through update with copy, so
     * collectors always get a whole new state object.
     */
    private val _uiState = MutableStateFlow(SkillsUiState())
    val uiState: StateFlow<SkillsUiState> = _uiState.asStateFlow()

    /**
     * The 8-slot buffer lets tryEmit succeed while a collector falls behind. Once 8 actions are
     * waiting, tryEmit returns false and that action is dropped. There is no replay, so actions
     * sent while nothing is collecting are not kept.
     */
    private val _event = MutableSharedFlow<SkillListAction>(extraBufferCapacity = 8)
    val event: SharedFlow<SkillListAction> = _event.asSharedFlow()

    /**
     * Only one list request runs at a time. fetchMyList cancels this job first, so a refresh drops
     * an unfinished load-more and a newer search drops an older one.
     */
    private var loadJob: Job? = null
    private var searchJob: Job? = null
    // 中文说明：并发防抖集合，防止同一 skill 同时多次请求 toggle。
    private val pendingToggleIds = mutableSetOf<String>()
    /**
     * The number of rows currently loaded, used as the offset for the next page. For example,
     * after 20 rows the next load-more asks for page 20; after one removal it asks for 19.
     */
    private var totalCount = 0

    // 中文说明：从缓存恢复列表（swap-then-revalidate）。
    private fun restoreCachedList() {
        // A cache read that throws is treated the same as a miss.
        val cached = runCatching { cache.readSkillList(CACHE_KEY_MY_LIST) }.getOrNull()
        if (cached != null) {
            // Setting the offset from the cached rows lets a load-more that starts before the
            // network reply continue after them.
            totalCount = cached.list.size
            // isInitialEmpty is cleared so the empty placeholder stays hidden while the cached
            // rows are being revalidated.
            _uiState.update { current ->
                current.copy(
                    loadStatus = LoadStatus.Success,
                    items = cached.list,
                    hasMore = cached.hasMore,
                    isInitialEmpty = false
                )
            }
        }
        // 中文说明：无论缓存是否命中都走网络刷新。
        fetchMyList(refresh = true, keyword = "", allowCacheFill = true, isBlocking = true)
    }

    // 中文说明：记录页面曝光后从缓存恢复并刷新列表。
    fun reloadFromSource(source: String) {
        SkillAnalytics.trackMySkillListShow(source)
        restoreCachedList()
    }

    // 中文说明：把最新的 SkillDetail 写回对应项。
    fun updateSkill(updated: SkillDetail) {
        // Rows are matched by skillId; an unknown id leaves the list unchanged.
        val index = _uiState.value.items.indexOfFirst { it.skillId == updated.skillId }
        if (index < 0) return
        _uiState.update { state ->
            val newList = state.items.toMutableList().apply { set(index, updated) }
            state.copy(items = newList)
        }
    }

    // 中文说明：从列表移除对应 skill。
    fun removeSkill(skillId: String) {
        val index = _uiState.value.items.indexOfFirst { it.skillId == skillId }
        if (index < 0) return
        // Clamped at zero so the page offset never goes negative.
        totalCount = maxOf(0, totalCount - 1)
        _uiState.update { state ->
            val newList = state.items.toMutableList().apply { removeAt(index) }
            state.copy(items = newList)
        }
    }

    // 中文说明：拉取我的 skill 列表；keyword 非空时按搜索处理。
    private fun fetchMyList(
        refresh: Boolean,
        keyword: String,
        allowCacheFill: Boolean,
        isBlocking: Boolean
    ) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val isSearch = keyword.isNotEmpty()
            // A refresh starts at offset 0, and load-more continues from the loaded count.
            val page = if (!refresh) totalCount else 0
            // A search passes -1 as the page size. setListState also forces hasMore to false for
            // searches, so a search is a single request with no further pages.
            val pageSize = if (isSearch) -1 else DEFAULT_PAGE_SIZE

            // Load-more shows the footer spinner. A blocking refresh shows the full-screen Loading
            // state only when no rows are visible, so cached rows stay on screen. Any other
            // refresh shows the pull-to-refresh indicator.
            if (!refresh) {
                _uiState.update { it.copy(isLoadingMore = true) }
            } else if (isBlocking) {
                if (_uiState.value.items.isEmpty()) {
                    _uiState.update { it.copy(loadStatus = LoadStatus.Loading) }
                }
            } else {
                _uiState.update { it.copy(isRefreshing = true) }
            }

            // The keyword is sent only for searches; the plain list passes null.
            repository.getMySkills(page, pageSize, if (isSearch) keyword else null).fold(
                onSuccess = { result ->
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        LogRegistry.loggers().forEach { l ->
                            l.d("SkillsViewModel",
                                "fetchMyList resp keyword='$keyword' isSearch=$isSearch limit=$pageSize count=${result.list.size}",
                                null
                            )
                        }
                    }
                    setListState(result, refresh, isSearch, isBlocking)
                    if (allowCacheFill && !isSearch && refresh) {
                        // Only the unfiltered first-page refresh from restoreCachedList reaches
                        // this write, so the cache holds only that list. Write errors are ignored.
                        runCatching { cache.writeSkillList(CACHE_KEY_MY_LIST, result) }
                    }
                },
                onFailure = { err ->
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        LogRegistry.loggers().forEach { l ->
                            l.e("SkillsViewModel", "fetchMyList failed: ${err.message}", err)
                        }
                    }
                    if (_uiState.value.items.isEmpty()) {
                        // An error screen appears only when there is nothing to show. Otherwise
                        // the current rows stay and the message is sent as a toast.
                        _uiState.update {
                            it.copy(
                                loadStatus = LoadStatus.Error,
                                isLoadingMore = false,
                                isRefreshing = false
                            )
                        }
                    } else {
                        _uiState.update { it.copy(isLoadingMore = false, isRefreshing = false) }
                        // Unlike tryEmit, emit suspends while the event buffer is full, so this
                        // toast is not dropped.
                        err.message?.let { _event.emit(SkillListAction.ShowToast(it)) }
                    }
                }
            )
        }
    }

    /**
     * A refresh replaces the rows and a load-more appends to them, for example 20 + 15 = 35 rows
     * and a next offset of 35. isInitialEmpty is recalculated only for blocking loads; other calls
     * keep the previous value.
     */
    private fun setListState(
        resp: SkillListResponse,
        isRefresh: Boolean,
        isSearch: Boolean,
        isInit: Boolean
    ) {
        // Appending reads the rows as they are when the reply arrives, including any removals made
        // while it was loading.
        val newList = if (isRefresh) resp.list else (_uiState.value.items + resp.list)
        totalCount = newList.size
        _uiState.update {
            it.copy(
                loadStatus = LoadStatus.Success,
                isLoadingMore = false,
                isRefreshing = false,
                items = newList,
                hasMore = if (isSearch) false else resp.hasMore,
                isInitialEmpty = if (isInit) newList.isEmpty() else it.isInitialEmpty
            )
        }
    }

    /**
     * Each keystroke cancels the pending search. Only text that stays unchanged for 400 ms is
     * searched.
     */
    fun onSearchKeywordChanged(keyword: String) {
        val trimmed = keyword.trim()
        searchJob?.cancel()
        if (trimmed.isEmpty()) {
            // Clearing the box reloads the full list at once, with no delay.
            doSearch("")
            return
        }
        searchJob = viewModelScope.launch {
            // If a newer keystroke cancels this job during the delay, the superseded keyword is
            // never fetched.
            delay(SEARCH_DEBOUNCE_MS)
            doSearch(trimmed)
        }
    }

    // 中文说明：把输入原样传给 fetchMyList，由它根据是否非空决定
    // limit（-1 搜索 / 20 默认）和 keyword 透传。
    private fun doSearch(keyword: String) {
        if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
            LogRegistry.loggers().forEach { l ->
                l.d("SkillsViewModel", "doSearch fire keyword='$keyword'", null)
            }
        }
        if (keyword.isNotEmpty()) {
            SkillAnalytics.trackMySkillListSearchClick()
        }
        // The keyword is stored before fetching so that loadMoreIfNeeded and refresh see the
        // search mode.
        _uiState.update { it.copy(searchKeyword = keyword) }
        // Search results are never cached and never replace the screen with a Loading state.
        fetchMyList(refresh = true, keyword = keyword, allowCacheFill = false, isBlocking = false)
    }

    // 中文说明：加载更多。搜索中（searchKeyword 非空）一次拉取整页，不允许继续加载。
    fun loadMoreIfNeeded() {
        if (_uiState.value.searchKeyword.isNotEmpty()) return
        // The isLoadingMore check stops a second load-more from cancelling one that is still
        // running.
        if (!_uiState.value.hasMore || _uiState.value.isLoadingMore) return
        fetchMyList(refresh = false, keyword = "", allowCacheFill = false, isBlocking = false)
    }

    /**
     * Pull-to-refresh during a search repeats that search instead of reloading the full list.
     */
    fun refresh() {
        fetchMyList(
            refresh = true,
            keyword = _uiState.value.searchKeyword,
            allowCacheFill = false,
            isBlocking = false
        )
    }

    fun onCreateClick() {
        _event.tryEmit(SkillListAction.NavigateToMarketplace)
    }

    fun openImport() {
        _event.tryEmit(SkillListAction.NavigateToUpload)
    }

    // 中文说明：打开首页输入（不带 skill 上下文）。
    fun openStore() {
        SkillAnalytics.trackCreateWithChatClick()
        // Opens the home input with a skill-creator context and no particular skill.
        _event.tryEmit(SkillListAction.OpenHomeInput(ShowcaseTryItFactory.homeWithSkillCreator()))
    }

    // 中文说明：公开 skill 走官方详情，其余走我的详情。
    fun openDetail(skill: SkillDetail) {
        // Public skills open the official detail route; all other skills open the personal detail
        // route.
        val derivedRoute = if (skill.isPublic) "/skill_official_detail"
        else "/skill_my_detail"
        _event.tryEmit(SkillListAction.NavigateToDetail(derivedRoute, skill))
    }

    // 中文说明：带 skill 上下文打开首页输入。
    fun shareSkill(skill: SkillDetail) {
        SkillAnalytics.trackEditWithChatClick("skill_list", skill.skillId)
        _event.tryEmit(
            SkillListAction.OpenHomeInput(ShowcaseTryItFactory.homeWithSkillCreatorAndSkill(skill))
        )
    }

    // 中文说明：列表项编辑按钮 -> 跳编辑页。
    fun onEditClick(index: Int) {
        // An index that is no longer in the list, for example after a refresh, is ignored.
        val item = _uiState.value.items.getOrNull(index) ?: return
        SkillAnalytics.trackEditMySkillClick("skill_list", item.skillId)
        _event.tryEmit(SkillListAction.NavigateToDetail("/skill_edit", item))
    }

    // 中文说明：下载；无法从 URL 取到扩展名时默认 md。
    fun downloadSkill(index: Int) {
        val item = _uiState.value.items.getOrNull(index) ?: return
        SkillAnalytics.trackDownloadSkillClick("skill_list", item.skillId)
        val url = item.skillFileUrl
        if (url.isEmpty()) {
            _event.tryEmit(SkillListAction.ShowToastRes(R.string.skill_download_no_file_url))
            return
        }
        val ext = extractExtension(url).ifEmpty { "md" }
        val safeName = item.name.ifEmpty { "skill" }
        _event.tryEmit(
            SkillListAction.StartDownload(
                skillId = item.skillId,
                skillFileUrl = url,
                fileName = if (ext.isNotEmpty()) "$safeName.$ext" else safeName,
                fileType = ext
            )
        )
    }

    private fun extractExtension(urlString: String): String {
        return runCatching {
            // URI.path leaves out the query and fragment. A URL that cannot be parsed, a path with
            // no dot, or a path ending in a dot all return "".
            val path = URI(urlString).path ?: return@runCatching ""
            val lastDot = path.lastIndexOf('.')
            if (lastDot < 0 || lastDot == path.length - 1) "" else path.substring(lastDot + 1)
                .lowercase()
        }.getOrDefault("")
    }

    // 中文说明：删除前先请求确认。
    fun requestDelete(index: Int) {
        // Nothing is deleted here. The screen must confirm and then call deleteSkill with the same
        // skill and index.
        val item = _uiState.value.items.getOrNull(index) ?: return
        SkillAnalytics.trackDeleteSkillClick("skill_list", item.skillId)
        _event.tryEmit(SkillListAction.ConfirmDelete(item, index))
    }

    // 中文说明：确认后真正执行删除；sourceType == 1 与其他来源走不同接口。
    fun deleteSkill(skill: SkillDetail, index: Int) {
        // Skills with sourceType 1 are hidden; every other skill is unpublished.
        viewModelScope.launch {
            val result =
                if (skill.sourceType == 1) repository.hideSkill(skill.skillId)
                else repository.unpublishSkill(skill.skillId)
            // On success the row is removed only if the index still points to the same skillId. If
            // the list changed while the request ran, the row stays until the next load. The
            // success toast is shown either way.
            result.fold(
                onSuccess = {
                    val current = _uiState.value.items
                    if (index in current.indices && current[index].skillId == skill.skillId) {
                        totalCount = maxOf(0, totalCount - 1)
                        _uiState.update { state ->
                            val newList = state.items.toMutableList().apply { removeAt(index) }
                            state.copy(items = newList)
                        }
                    }
                    _event.tryEmit(SkillListAction.ShowToastRes(R.string.skill_delete_success))
                },
                onFailure = { err ->
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        LogRegistry.loggers().forEach { l ->
                            l.e("SkillsViewModel", "delete skill failed: ${err.message}", err)
                        }
                    }
                    _event.tryEmit(SkillListAction.ShowToastRes(R.string.skill_delete_fail))
                }
            )
        }
    }

    // 中文说明：切换 auto-invoke；失败时回滚。
    fun toggleAutoInvoke(index: Int, newValue: Boolean) {
        // The row is captured before the change; a failed request restores this snapshot.
        val item = _uiState.value.items.getOrNull(index) ?: return
        // add returns false when a toggle for this skill is already in progress, so repeated taps
        // are ignored until it finishes.
        if (!pendingToggleIds.add(item.skillId)) return

        // 中文说明：乐观更新 UI。
        _uiState.update { state ->
            val newList = state.items.toMutableList().apply {
                set(index, item.copy(autoInvoke = newValue))
            }
            // The row changes immediately, before the server replies.
            state.copy(items = newList)
        }

        viewModelScope.launch {
            val result = repository.toggleAutoInvoke(item.skillId, newValue)
            // The id is released before the result is handled, so the user can toggle again right
            // after a success or a rollback.
            pendingToggleIds.remove(item.skillId)
            // On failure the row is restored to the snapshot and a failure toast is shown. On
            // success the toast matches the new state.
            result.fold(
                onSuccess = {
                    _event.tryEmit(
                        SkillListAction.ShowToastRes(
                            if (newValue) R.string.skill_auto_invoke_on_toast
                            else R.string.skill_auto_invoke_off_toast
                        )
                    )
                },
                onFailure = { err ->
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        LogRegistry.loggers().forEach { l ->
                            l.e("SkillsViewModel", "toggleAutoInvoke failed: ${err.message}", err)
                        }
                    }
                    rollbackSkill(item)
                    _event.tryEmit(SkillListAction.ShowToastRes(R.string.skill_toggle_failed))
                }
            )
        }
    }

    /**
     * The row is found by skillId because its position may have moved. The whole pre-toggle object
     * is restored, which also replaces any updateSkill change made in the meantime.
     */
    private fun rollbackSkill(item: SkillDetail) {
        val idx = _uiState.value.items.indexOfFirst { it.skillId == item.skillId }
        if (idx < 0) return
        _uiState.update { state ->
            val newList = state.items.toMutableList().apply { set(idx, item) }
            state.copy(items = newList)
        }
    }

    /**
     * The cache key, page size and debounce delay shared by the loading paths above.
     */
    companion object {
        // 中文说明：我的 skill 列表的缓存 key。
        private const val CACHE_KEY_MY_LIST = "skills_page_list_my"

        // 中文说明：默认分页大小。
        private const val DEFAULT_PAGE_SIZE = 20

        // 中文说明：搜索输入防抖 400ms。
        private const val SEARCH_DEBOUNCE_MS = 400L
    }
}
