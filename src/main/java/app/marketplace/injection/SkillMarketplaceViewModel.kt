/*
 * Holds the skill marketplace list screen state in one StateFlow of SkillsUiState and sends
 * one-off navigation and toast actions through a SharedFlow. Tag selection, search input, paging
 * and reload all go through requestFetch. requestFetch snapshots the current tag into a
 * FetchParams. launchFetch runs one request at a time, and applyPage merges a matching result into
 * the state. fetchJob, pendingParams and currentItemsSize are shared between these steps. A result
 * counts only if its keyword and tag still match the state, so a late response cannot overwrite
 * newer input. selectTag starts the first load, and it only works on its first call.
 */
package app.marketplace.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.skill3.SkillRepository
import app.skill5.ShowcaseTryItFactory
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.feature.skill.data.model.SkillListResponse
import com.altavik.feature.skill.ui.list.SkillListAction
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
import skill.analytics.SkillAnalytics
import skill.list.LoadStatus
import skill.list.SkillsUiState
import skilllist.cache.SkillListCache

/**
 * 技能广场页面状态与行为合并的 ViewModel。
 *
 * 说明：
 * 1. 通过单个 [SkillsUiState] 输出页面态；
 * 2. 一次性跳转事件通过 [SharedFlow] 发出，由页面宿主监听执行导航。
 */
class SkillMarketplaceViewModel(
    private val repository: SkillRepository,
    private val cache: SkillListCache,
    private val searchHistoryStore: SearchHistory
) : ViewModel() {

    companion object {
        /**
         * Used as the request limit. The next offset comes from the merged list size, not from a
         * multiple of this value.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * The single source of screen state. Every change is a copy made inside update.
     */
    private val uiState = MutableStateFlow(SkillsUiState())
    val uiStateFlow: StateFlow<SkillsUiState> = uiState.asStateFlow()

    /**
     * 搜索与标签筛选共用的请求参数快照。
     *
     * 说明：
     * 1. `refresh` 用于区分刷新与分页追加；
     * 2. `keyword/tagKey` 构成当前请求上下文，用于判断结果是否仍然有效；
     * 3. `isInitialLoad` 用于决定是否更新首加载空态，首加载时不展示下拉刷新态。
     */
    private data class FetchParams(
        val refresh: Boolean,
        val keyword: String,
        val enableCacheWrite: Boolean,
        val isInitialLoad: Boolean,
        val tagKey: String?
    )

    /**
     * Extra buffer lets tryEmit return without suspending. With no collector, or when the buffer
     * is full, an action is dropped, and no caller checks the result.
     */
    private val events = MutableSharedFlow<SkillListAction>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<SkillListAction> = events.asSharedFlow()

    /**
     * searchJob is the debounce timer for typed input. fetchJob is the request in flight.
     * pendingParams holds the latest refresh that arrived during that request. isSelectingTag
     * makes selectTag run once. currentItemsSize is the paging offset.
     */
    private var searchJob: Job? = null
    private var fetchJob: Job? = null
    private var pendingParams: FetchParams? = null
    private var isSelectingTag = false
    private var currentItemsSize = 0

    /** 请求分页或搜索数据；若已有请求执行中，刷新请求会保留最新一次参数待处理。 */
    private fun requestFetch(
        refresh: Boolean,
        keyword: String,
        enableCacheWrite: Boolean,
        isInitialLoad: Boolean
    ) {
        // The tag is read from state at request time, so selectTag updates selectedTagKey before
        // it fetches.
        val params = FetchParams(refresh, keyword, enableCacheWrite, isInitialLoad, uiState.value.selectedTagKey)
        // While a fetch runs, the latest refresh replaces any earlier pending one, and a next-page
        // request is dropped. For example, three refreshes during one fetch lead to one more
        // fetch, using the third set of parameters.
        if (fetchJob?.isActive == true) {
            if (refresh) {
                pendingParams = params
            }
            return
        }
        launchFetch(params)
    }

    /** 加载本地缓存首屏，并继续补一轮在线拉取。 */
    private fun loadCachedSkills() {
        // A failed cache read counts as no cache.
        val cached = runCatching {
            cache.readSkillList("skills_page_list_public")
        }.getOrNull()

        if (cached != null) {
            // Set so that paging before the online result arrives continues from the cached count.
            currentItemsSize = cached.list.size
            uiState.update {
                it.copy(
                    loadStatus = LoadStatus.Success,
                    isInitialEmpty = false,
                    items = cached.list,
                    hasMore = cached.hasMore,
                )
            }
        }

        // The online refresh always runs. Because it is an initial load, no pull-to-refresh
        // indicator is shown, and cached items stay visible instead of showing Loading.
        requestFetch(refresh = true, keyword = "", enableCacheWrite = true, isInitialLoad = true)
    }

    /** 加载下一页技能广场数据。 */
    fun loadNextPage() {
        val state = uiState.value
        // Prevents duplicate paging. isLoadingMore is set only once launchFetch's coroutine
        // starts.
        if (!state.hasMore || state.isLoadingMore) return
        requestFetch(refresh = false, keyword = state.searchKeyword, enableCacheWrite = false, isInitialLoad = false)
    }

    /** 设置标签筛选并加载首屏；仅首次调用生效。 */
    fun selectTag(tagKey: String?) {
        // This flag is never reset, so later calls are ignored for the life of this ViewModel.
        if (isSelectingTag) return
        isSelectingTag = true

        SkillAnalytics.trackOfficialSkillShow()

        uiState.update { it.copy(selectedTagKey = tagKey) }

        // Only the untagged list uses the cache and writes it back. A tagged list fetches directly
        // with cache writes off.
        if (tagKey == null) {
            loadCachedSkills()
        } else {
            requestFetch(refresh = true, keyword = "", enableCacheWrite = false, isInitialLoad = true)
        }
    }

    /** 处理搜索框输入变化；空字符串会恢复默认列表，非空字符串会防抖触发搜索。 */
    fun onSearchInputChanged(keyword: String) {
        val sanitizedKeyword = keyword.trim()
        // Cancels the previous debounce, so only the last keystroke within 400 ms searches.
        searchJob?.cancel()
        if (sanitizedKeyword.isEmpty()) {
            // Empty input stops the running fetch and any queued refresh. It then shows an empty
            // Success list without sending a request.
            fetchJob?.cancel()
            pendingParams = null
            uiState.update {
                it.copy(
                    loadStatus = LoadStatus.Success,
                    searchKeyword = "",
                    items = emptyList(),
                    hasMore = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                )
            }
            return
        }
        // The keyword is stored right away, so a result from an older keyword already fails
        // matchesCurrentParams and is discarded.
        uiState.update {
            it.copy(
                loadStatus = LoadStatus.Loading,
                searchKeyword = sanitizedKeyword,
                items = emptyList(),
                hasMore = false,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
        // For example, "ab" then "abc" typed within 400 ms searches only "abc".
        searchJob = viewModelScope.launch {
            delay(400)
            runSearch(sanitizedKeyword)
        }
    }

    /** 展示搜索历史面板。 */
    fun showSearchHistory() {
        // Clears the keyword and list, and loads history from the store each time the panel opens.
        uiState.update {
            it.copy(
                searchKeyword = "",
                items = emptyList(),
                loadStatus = LoadStatus.Success,
                searchHistory = searchHistoryStore.load(),
                isInitialEmpty = false,
                hasMore = false,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
    }

    /** 删除搜索历史。 */
    fun clearHistory() {
        searchHistoryStore.clear()
        uiState.update { it.copy(searchHistory = emptyList()) }
    }

    /** 删除单条搜索历史并同步最新列表。 */
    fun saveSearchKeyword(keyword: String) {
        // Removes the keyword from the store, then reloads the stored list into state.
        searchHistoryStore.removeKeyword(keyword)
        uiState.update { it.copy(searchHistory = searchHistoryStore.load()) }
    }

    /** 搜索错误后的重试入口。 */
    fun retrySearch() {
        val keyword = uiState.value.searchKeyword
        if (keyword.isBlank()) return
        // Uses the stored keyword and the current tag, and resets paging to offset 0.
        requestFetch(refresh = true, keyword = keyword, enableCacheWrite = false, isInitialLoad = false)
    }

    /** 刷新当前列表或搜索结果。 */
    fun reload() {
        requestFetch(refresh = true, keyword = uiState.value.searchKeyword, enableCacheWrite = false, isInitialLoad = false)
    }

    /** 提交搜索；可选决定是否写入历史记录。 */
    fun submitSearch(keyword: String = uiState.value.searchKeyword, saveHistory: Boolean = true) {
        val searchKeyword = keyword.trim()
        if (searchKeyword.isEmpty()) {
            return
        }
        // Cancels the debounce so a typed keyword is not searched a second time.
        searchJob?.cancel()
        if (saveHistory) {
            searchHistoryStore.addKeyword(searchKeyword)
        }
        uiState.update {
            // History is reloaded only when a keyword was added. Otherwise the current list is
            // kept.
            it.copy(searchHistory = if (saveHistory) searchHistoryStore.load() else it.searchHistory)
        }
        runSearch(searchKeyword)
    }

    /** 展示技能详情页。 */
    fun openSkillDetail(skill: SkillDetail) {
        // The route string travels with the skill; the page host performs the navigation.
        events.tryEmit(SkillListAction.NavigateToDetail("/skill_official_detail", skill))
    }

    /** 将技能添加到关系中。 */
    fun addSkillRelation(index: Int) {
        val items = uiState.value.items
        // The index refers to the list as it is now, and an out-of-range index is ignored.
        if (index < 0 || index >= items.size) return
        val item = items[index]

        // Tracked before the empty-id check, so clicks on unavailable skills are counted too.
        SkillAnalytics.trackAddSkillClick(
            from = "official_list",
            skillId = item.skillId
        )

        if (item.skillId.isEmpty()) {
            events.tryEmit(SkillListAction.ShowToastRes(ResourceIds.skillUnavailable))
            return
        }

        viewModelScope.launch {
            val result = repository.addRelation(item.skillId)
            result.onSuccess {
                events.tryEmit(SkillListAction.ShowToastRes(ResourceIds.skillAddSuccess))
                val currentItems = uiState.value.items
                // Searches by skillId again after the suspending call, because a refresh or a new
                // page may have replaced the list in the meantime.
                val relationIndex = currentItems.indexOfFirst { it.skillId == item.skillId }
                if (relationIndex >= 0) {
                    uiState.update { it.copy(items = it.items.toMutableList().apply { this[relationIndex] = currentItems[relationIndex].copy(isAdded = true) }) }
                }
            }.onFailure { error ->
                if ((LogRegistry.isActive || LogRegistry.verbose) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { log ->
                        log.e("SkillMarketplaceVM", "addRelation failed: ${error.message}", error)
                    }
                }
                events.tryEmit(SkillListAction.ShowToastRes(ResourceIds.skillAddFailed))
            }
        }
    }

    /** 只使用当前技能试用流程入口。 */
    fun selectOnlySkill(skill: SkillDetail) {
        SkillAnalytics.trackTrySkillClick(
            from = "official_list",
            tryType = "only_skill",
            skillId = skill.skillId,
        )
        events.tryEmit(SkillListAction.OpenHomeInput(ShowcaseTryItFactory.homeWithPlaceholder(skill)))
    }

    /** 展示技能预览入口。 */
    fun showSkillPreview(item: SkillDetail) {
        events.tryEmit(SkillListAction.OpenHomeInput(ShowcaseTryItFactory.home(item)))
    }

    /** 记录搜索埋点，更新当前关键词并刷新搜索结果。 */
    private fun runSearch(keyword: String) {
        if (keyword.isNotEmpty()) {
            SkillAnalytics.trackOfficialSkillSearchClick()
        }
        // The keyword is set before fetching, so the new params match the state when the result
        // arrives.
        uiState.update {
            it.copy(
                searchKeyword = keyword,
            )
        }

        requestFetch(
            refresh = true,
            keyword = keyword,
            enableCacheWrite = false,
            isInitialLoad = false
        )
    }

    /** 执行列表或搜索请求，并处理“执行中收到新状态则延后消费”的简单互斥。 */
    private fun launchFetch(params: FetchParams) {
        fetchJob = viewModelScope.launch {
            // An empty keyword is sent as null, which leaves the list unfiltered.
            val keyword = params.keyword.takeIf { it.isNotEmpty() }
            val currentSize = currentItemsSize
            // Paging continues from the size set by applyPage or by the cached first screen in
            // loadCachedSkills. For example, after two full pages of 20 the offset is 40,
            // and a refresh always starts at 0.
            val offset = if (params.refresh) 0 else currentSize

            // Indicator choice: a non-initial refresh shows isRefreshing, paging shows
            // isLoadingMore, and an initial load shows Loading only when no items, such as cached
            // ones, are on screen.
            if (params.refresh && !params.isInitialLoad) {
                uiState.update { it.copy(isRefreshing = true) }
            } else if (!params.refresh) {
                uiState.update { it.copy(isLoadingMore = true) }
            } else if (uiState.value.items.isEmpty()) {
                uiState.update { it.copy(loadStatus = LoadStatus.Loading) }
            }

            val result = repository.getPublicSkills(
                offset = offset,
                limit = PAGE_SIZE,
                keyword = keyword,
                tag = params.tagKey
            )

            result.onSuccess { response ->
                if (matchesCurrentParams(params)) {
                    applyPage(
                        response = response,
                        refresh = params.refresh,
                        isInitialLoad = params.isInitialLoad
                    )
                } else {
                    uiState.update { it.copy(isRefreshing = false, isLoadingMore = false) }
                }

                // Written only for an unfiltered refresh with cache writes enabled, which happens
                // only on the untagged path from loadCachedSkills. It is written even when the
                // result was stale, and write errors are ignored.
                if (params.enableCacheWrite && keyword == null && params.refresh) {
                    runCatching {
                        cache.writeSkillList("skills_page_list_public", response)
                    }
                }
            }.onFailure { error ->
                if ((LogRegistry.isActive || LogRegistry.verbose) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { log ->
                        log.e("SkillMarketplaceVM", "fetchPublicList failed: ${error.message}", error)
                    }
                }
                if (!matchesCurrentParams(params)) {
                    uiState.update { it.copy(isRefreshing = false, isLoadingMore = false) }
                } else {
                    // When items are already shown, a failed refresh or page keeps them and just
                    // stops the indicators. Error is shown only on an empty list.
                    val hasItems = uiState.value.items.isNotEmpty()
                    if (!hasItems) {
                        uiState.update {
                            it.copy(
                                loadStatus = LoadStatus.Error,
                                isRefreshing = false,
                                isLoadingMore = false,
                            )
                        }
                    } else {
                        uiState.update {
                            it.copy(
                                isRefreshing = false,
                                isLoadingMore = false,
                            )
                        }
                    }
                }
            }

            // Runs after success or failure. fetchJob is cleared first so the pending refresh can
            // start. A cancelled fetch never gets here.
            val pending = pendingParams
            pendingParams = null
            fetchJob = null
            if (pending != null) {
                launchFetch(pending)
            }
        }
    }

    /** 用分页结果覆盖或追加到当前列表，并同步 loading/empty 状态。 */
    private fun applyPage(
        response: SkillListResponse,
        refresh: Boolean,
        isInitialLoad: Boolean
    ) {
        val currentState = uiState.value
        // A refresh replaces the list and a page appends to it. For example, 20 items plus a page
        // of 20 gives 40, which becomes the next offset.
        val mergedItems = if (refresh) {
            response.list
        } else {
            currentState.items + response.list
        }
        currentItemsSize = mergedItems.size

        uiState.update {
            it.copy(
                loadStatus = LoadStatus.Success,
                items = mergedItems,
                hasMore = response.hasMore,
                isInitialEmpty = if (isInitialLoad) mergedItems.isEmpty() else it.isInitialEmpty,
                isRefreshing = false,
                isLoadingMore = false,
                tagStats = response.tagStats.ifEmpty { it.tagStats },
            )
        }
    }

    /** 判断当前收到的成功结果是否仍对应页面当前上下文，避免旧请求覆盖最新搜索结果。 */
    private fun matchesCurrentParams(params: FetchParams): Boolean {
        val currentState = uiState.value
        // Only the keyword and tag are compared, so a refresh and a page for the same context both
        // count as current.
        return currentState.searchKeyword == params.keyword && currentState.selectedTagKey == params.tagKey
    }
}
