/*
 * Drives a two-tab screen: tab 0 shows scheduled tasks loaded page by page, tab 1 shows scheduler
 * runs loaded by offset in batches of 20, and a list of recommended templates is loaded once. All
 * screen data lives in one UiState inside a StateFlow, while toasts and deletion notices go out
 * through a SharedFlow. Each full reload bumps a per-tab generation counter. Every coroutine
 * checks its generation again before and inside state.update, and load-more calls also check a
 * snapshot of the list they started from, so late responses from superseded requests are dropped.
 * initialize starts the first loads and fixes the analytics source used by later page-show calls.
 */
package app.channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import app.scheduled.track.ScheduledTaskTracker
import app.scheduledtasks2.ApiResult
import app.scheduledtasks2.ScheduledTaskRepository
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskPatchRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ScheduledTasksViewModel(
    private val repository: ScheduledTaskRepository,
) : ViewModel() {
    /**
     * selectedTab is always 0 or 1 because every setter coerces it. loading is the tasks tab
     * spinner and runsLoading the runs tab spinner. refreshing marks a reload started without
     * showLoading. error is shared by both tabs, but each loader changes it only while its own tab
     * is selected.
     */
    data class UiState(
        val selectedTab: Int = 0,
        val loading: Boolean = true,
        val tasks: List<CreationScheduleTaskItem> = emptyList(),
        val taskPage: Int = 1,
        val taskHasMore: Boolean = false,
        val runs: List<com.altavik.feature.scheduled_tasks.data.SchedulerRunItem> = emptyList(),
        val runSchedulers: Map<String, CreationScheduleTaskItem> = emptyMap(),
        val runsOffset: Int = 0,
        val runsHasMore: Boolean = false,
        val tasksInitialized: Boolean = false,
        val runsInitialized: Boolean = false,
        val runsLoading: Boolean = false,
        val refreshing: Boolean = false,
        val tasksLoadingMore: Boolean = false,
        val runsLoadingMore: Boolean = false,
        val templates: List<com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem> = emptyList(),
        val templatesLoading: Boolean = false,
        val templatesInitialized: Boolean = false,
        val templatesFailed: Boolean = false,
        val error: Boolean = false,
    )

    /**
     * Toast carries the failure message, which may be null. Deleted carries the removed task id
     * after the server confirmed the delete.
     */
    sealed class UiEvent {
        data class Toast(val message: String?) : UiEvent()
        data class Deleted(val jobId: String) : UiEvent()
    }

    /**
     * Holds the outcome of the template load until maybeShowEmptyRecommend reports it, which
     * happens at most once.
     */
    private data class TemplateLoadAnalyticsResult(
        val result: String,
        val templateCount: Int,
        val errorCode: String = "",
    )

    private val state = MutableStateFlow(UiState())
    val uiState = state.asStateFlow()

    /**
     * extraBufferCapacity lets emit return without suspending for up to 8 events queued behind a
     * slow collector. With no collector subscribed, emitted events are lost.
     */
    private val eventChannel = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<UiEvent> = eventChannel

    // Incremented on every reload so that responses of older requests can be discarded.
    private var tasksGeneration = 0L
    /**
     * Works like tasksGeneration, but for runs.
     */
    private var runsGeneration = 0L
    /**
     * Differs from UiState.tasksInitialized: it is reset at the start of every loadTasks and set
     * only after a network success, so a cache hit alone never counts as initialized for the
     * empty-recommend check.
     */
    private var tasksInitialized = false
    private var runsInitialized = false
    /**
     * Analytics label: only "assets" (after trimming) is kept, and null or any other value becomes
     * "me".
     */
    private var source: String = "me"
    private var templateResult: TemplateLoadAnalyticsResult? = null
    /**
     * Latch that limits the empty-recommend report to once per ViewModel instance.
     */
    private var emptyRecommendSent = false

    /**
     * Coerces the tab, so 5 becomes 1 and -3 becomes 0. Templates load for either tab. The tab 1
     * branch returns before loadTasks, so tasks are fetched only later, once tab 0 is selected.
     */
    fun initialize(initialTab: Int, from: String?) {
        val safeTab = initialTab.coerceIn(0, 1)
        source = from?.trim()?.takeIf { it == "assets" } ?: "me"
        loadTemplates()
        if (safeTab == 1) {
            state.update { it.copy(selectedTab = safeTab, loading = false, runsLoading = true, error = false) }
            ScheduledTaskTracker.sendPageShow(safeTab, source)
            loadRuns(showLoading = true)
            return
        }
        state.update { it.copy(selectedTab = safeTab, loading = true, error = false) }
        ScheduledTaskTracker.sendPageShow(safeTab, source)
        loadTasks(showLoading = true)
    }

    /**
     * Always returns to tab 0. current is captured before the update so the page-show check still
     * sees the old tab. A full spinner (with cache read) is used only when no tasks are shown;
     * otherwise loadTasks runs as a refresh with refreshing set.
     */
    fun reloadAll() {
        val current = state.value
        state.update {
            it.copy(
                selectedTab = 0,
                loading = false,
                runsLoading = false,
                refreshing = false,
                error = false,
            )
        }
        if (current.selectedTab != 0) {
            ScheduledTaskTracker.sendPageShow(0, source)
        }
        loadTasks(showLoading = current.tasks.isEmpty())
    }

    /**
     * Reloads only the selected tab's data, leaving the other tab untouched.
     */
    fun refresh(showLoading: Boolean = true) {
        if (state.value.selectedTab == 0) loadTasks(showLoading) else loadRuns(showLoading)
    }

    /**
     * loading is raised only when moving to a tasks tab that has not been initialized yet. Tasks
     * are fetched only if they are also still empty. Runs are fetched again on every selection of
     * tab 1, even when it is already selected, with showLoading false: no cache read, refreshing
     * set, and no error screen on failure.
     */
    fun selectTab(tab: Int) {
        val safeTab = tab.coerceIn(0, 1)
        val previous = state.value
        state.update {
            it.copy(
                selectedTab = safeTab,
                loading = safeTab == 0 && !previous.tasksInitialized,
                runsLoading = false,
                refreshing = false,
                error = false,
            )
        }
        ScheduledTaskTracker.sendPageShow(safeTab, source)
        val current = state.value
        if (safeTab == 0 && !current.tasksInitialized && current.tasks.isEmpty()) {
            loadTasks(showLoading = true)
        }
        if (safeTab == 1) {
            // The debug line is written only when logging is enabled or forced and at least one
            // logger is registered.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "event=tab_runs_refresh trigger=tab_switch initialized=${current.runsInitialized} itemCount=${current.runs.size}"
                for (logger in LogRegistry.loggers) {
                    logger.d("ScheduledTasksViewModel", message, null)
                }
            }
            loadRuns(showLoading = false)
        }
        maybeShowEmptyRecommend()
    }

    /**
     * Ignored while the first page is loading, while a page append is in flight, or when the
     * server reported no more pages. The generation, the next page number and the current list are
     * captured so the response can be matched against the state it was requested for.
     */
    fun loadMoreTasks() {
        val current = state.value
        if (current.loading || current.tasksLoadingMore || !current.taskHasMore) return
        val requestGeneration = tasksGeneration
        val page = current.taskPage + 1
        val requestTasks = current.tasks
        state.update { it.copy(tasksLoadingMore = true) }
        viewModelScope.launch {
            when (val result = repository.getScheduleList(page = page)) {
                is ApiResult.Success -> {
                    // Checked once outside update to decide whether the in-flight flag must be
                    // cleared, and again inside update because state may change in between. For
                    // example, with taskPage 2 a request for page 3 is applied only if taskPage is
                    // still 2 and the list is unchanged.
                    if (!isTasksPageValid(requestGeneration, page, requestTasks)) {
                        clearTasks(requestGeneration)
                        return@launch
                    }
                    state.update {
                        if (!isTasksPageValid(requestGeneration, page, requestTasks)) {
                            return@update it
                        }
                        // Existing items keep their order and only new ids are appended, so
                        // overlapping pages add no duplicates. taskPage is taken from the response
                        // rather than from the requested number.
                        it.copy(
                            tasks = mergeById(requestTasks, result.data.items) { item -> item.id },
                            taskPage = result.data.page,
                            taskHasMore = result.data.hasMore(),
                            tasksLoadingMore = false,
                            error = if (it.selectedTab == 0) false else it.error,
                        )
                    }
                }
                is ApiResult.Failure -> {
                    // A failed append passes showError false, so the list already on screen stays
                    // visible. A toast is still shown if tab 0 is selected.
                    if (!isTasksPageValid(requestGeneration, page, requestTasks)) {
                        clearTasks(requestGeneration)
                        return@launch
                    }
                    applyTasksFailure(result, requestGeneration, showError = false)
                }
            }
        }
    }

    /**
     * Also blocked while the runs spinner is on. The response's offset is stored in runsOffset and
     * used as the start of the next request.
     */
    fun loadMoreRuns() {
        val current = state.value
        if (current.loading || current.runsLoading || current.runsLoadingMore || !current.runsHasMore) return
        val requestGeneration = runsGeneration
        val offset = current.runsOffset
        val requestRuns = current.runs
        val requestSchedulers = current.runSchedulers
        state.update { it.copy(runsLoadingMore = true) }
        viewModelScope.launch {
            when (val result = repository.getSchedulerRuns(offset = offset, limit = 20)) {
                is ApiResult.Success -> {
                    if (!isRunsSnapshotValid(requestGeneration, offset, requestRuns, requestSchedulers)) {
                        clearRuns(requestGeneration)
                        return@launch
                    }
                    state.update {
                        if (!isRunsSnapshotValid(requestGeneration, offset, requestRuns, requestSchedulers)) {
                            return@update it
                        }
                        // In the map plus, entries from the response replace existing entries with
                        // the same key.
                        it.copy(
                            runs = mergeById(requestRuns, result.data.items) { item -> item.id },
                            runSchedulers = requestSchedulers + result.data.schedulers,
                            runsOffset = result.data.offset,
                            runsHasMore = result.data.hasMore,
                            runsLoadingMore = false,
                            error = if (it.selectedTab == 1) false else it.error,
                        )
                    }
                }
                is ApiResult.Failure -> {
                    if (!isRunsSnapshotValid(requestGeneration, offset, requestRuns, requestSchedulers)) {
                        clearRuns(requestGeneration)
                        return@launch
                    }
                    applyRunsFailure(result, requestGeneration, showError = false)
                }
            }
        }
    }

    /**
     * There is no optimistic removal: the task leaves the list only after the server succeeds. The
     * generation is not bumped, so an append started on the old list fails its snapshot check and
     * is discarded.
     */
    fun deleteTask(task: CreationScheduleTaskItem) {
        ScheduledTaskTracker.sendDeleteTaskClick(task)
        viewModelScope.launch {
            when (val result = repository.deleteScheduleTask(task.id)) {
                is ApiResult.Success -> {
                    state.update { old -> old.copy(tasks = old.tasks.filterNot { it.id == task.id }) }
                    maybeShowEmptyRecommend()
                    eventChannel.emit(UiEvent.Deleted(task.id))
                }
                is ApiResult.Failure -> emitToast(result)
            }
        }
    }

    /**
     * A name that is blank after trimming is ignored without tracking or a request. Otherwise the
     * trimmed text is sent and stored, for example "  Daily  " becomes "Daily".
     */
    fun renameTask(task: CreationScheduleTaskItem, name: String) {
        val trimmedName = name.trim()
        if (trimmedName.isEmpty()) return
        ScheduledTaskTracker.sendRenameTaskClick(task)
        viewModelScope.launch {
            when (val result = repository.updateScheduleTask(task.id, ScheduleTaskPatchRequest(name = trimmedName))) {
                is ApiResult.Success -> state.update { old ->
                    old.copy(tasks = old.tasks.map { if (it.id == task.id) it.copy(name = trimmedName) else it })
                }
                is ApiResult.Failure -> emitToast(result)
            }
        }
    }

    /**
     * The local enabled flag changes only after the server accepts the patch. On failure only a
     * toast is emitted.
     */
    fun setTaskEnabled(task: CreationScheduleTaskItem, enabled: Boolean) {
        ScheduledTaskTracker.sendTurnOnOffClick(task, enabled)
        viewModelScope.launch {
            when (val result = repository.updateScheduleTask(task.id, ScheduleTaskPatchRequest(enabled = enabled))) {
                is ApiResult.Success -> state.update { old ->
                    old.copy(tasks = old.tasks.map { if (it.id == task.id) it.copy(enabled = enabled) else it })
                }
                is ApiResult.Failure -> emitToast(result)
            }
        }
    }

    /**
     * Reads the current snapshot. loadTasks uses it to decide whether a failure should show the
     * error screen.
     */
    fun isTaskListEmpty(): Boolean = state.value.tasks.isEmpty()

    /**
     * The order matters. A new generation invalidates every older tasks coroutine. Clearing
     * tasksLoadingMore makes any in-flight loadMoreTasks fail isTasksPageValid. With showLoading,
     * the cached list is shown first, then the page is reset to 1, then page 1 from the network
     * replaces the list. Flags shared with the UI change only while tab 0 is selected, so a
     * background reload does not disturb the runs tab.
     */
    private fun loadTasks(showLoading: Boolean) {
        val requestGeneration = nextTasksGeneration()
        tasksInitialized = false
        state.update { it.copy(tasksLoadingMore = false) }
        viewModelScope.launch {
            var cachedHit = false
            if (showLoading) {
                val cachedList = repository.loadCachedTaskList()
                if (cachedList != null) {
                    // The early return keeps a stale request from setting cachedHit. The second
                    // check inside update covers a reload that starts in between.
                    if (!isTasksGeneration(requestGeneration)) return@launch
                    cachedHit = true
                    state.update {
                        if (!isTasksGeneration(requestGeneration)) return@update it
                        it.copy(
                            tasks = cachedList.items,
                            taskPage = cachedList.page,
                            taskHasMore = cachedList.hasMore(),
                            loading = if (it.selectedTab == 0) false else it.loading,
                            tasksInitialized = true,
                            error = if (it.selectedTab == 0) false else it.error,
                        )
                    }
                }
            }
            if (!isTasksGeneration(requestGeneration)) return@launch
            state.update {
                if (!isTasksGeneration(requestGeneration)) return@update it
                // The spinner appears only for a showLoading load with no cache hit. A load
                // without showLoading shows refreshing instead.
                it.copy(
                    taskPage = 1,
                    loading = if (it.selectedTab == 0) showLoading && !cachedHit else it.loading,
                    refreshing = if (it.selectedTab == 0) !showLoading else it.refreshing,
                    error = if (it.selectedTab == 0) false else it.error,
                )
            }
            when (val result = repository.getScheduleList(page = 1)) {
                is ApiResult.Success -> {
                    if (!isTasksGeneration(requestGeneration)) return@launch
                    state.update {
                        if (!isTasksGeneration(requestGeneration)) return@update it
                        it.copy(
                            tasks = result.data.items,
                            taskPage = result.data.page,
                            taskHasMore = result.data.hasMore(),
                            loading = if (it.selectedTab == 0) false else it.loading,
                            tasksInitialized = true,
                            refreshing = if (it.selectedTab == 0) false else it.refreshing,
                            error = if (it.selectedTab == 0) false else it.error,
                        )
                    }
                    // Set after the state update so maybeShowEmptyRecommend sees both the new list
                    // and the flag.
                    tasksInitialized = true
                    maybeShowEmptyRecommend()
                }
                is ApiResult.Failure -> {
                    // The error screen appears only when nothing can be shown: the list is empty
                    // and no cache was used. For example, a refresh of an empty list that fails
                    // sets error true.
                    val shouldShowError = isTaskListEmpty() && !cachedHit
                    applyTasksFailure(result, requestGeneration, showError = shouldShowError)
                }
            }
        }
    }

    /**
     * Mirrors loadTasks with offset 0 and limit 20. The runs spinner additionally requires an
     * empty list, and an error screen additionally requires showLoading.
     */
    private fun loadRuns(showLoading: Boolean) {
        val requestGeneration = nextRunsGeneration()
        runsInitialized = false
        state.update { it.copy(runsLoadingMore = false) }
        viewModelScope.launch {
            var cachedHit = false
            if (showLoading) {
                val cachedRuns = repository.loadCachedRuns()
                if (cachedRuns != null) {
                    if (!isRunsGeneration(requestGeneration)) return@launch
                    cachedHit = true
                    state.update {
                        if (!isRunsGeneration(requestGeneration)) return@update it
                        it.copy(
                            runs = cachedRuns.items,
                            runSchedulers = cachedRuns.schedulers,
                            runsOffset = cachedRuns.offset,
                            runsHasMore = cachedRuns.hasMore,
                            loading = if (it.selectedTab == 1) false else it.loading,
                            runsInitialized = true,
                            runsLoading = false,
                            error = if (it.selectedTab == 1) false else it.error,
                        )
                    }
                }
            }
            if (!isRunsGeneration(requestGeneration)) return@launch
            state.update {
                if (!isRunsGeneration(requestGeneration)) return@update it
                it.copy(
                    runsOffset = 0,
                    loading = if (it.selectedTab == 1) false else it.loading,
                    runsLoading = if (it.selectedTab == 1) showLoading && !cachedHit && it.runs.isEmpty() else it.runsLoading,
                    refreshing = if (it.selectedTab == 1) !showLoading else it.refreshing,
                    error = if (it.selectedTab == 1) false else it.error,
                )
            }
            when (val result = repository.getSchedulerRuns(offset = 0, limit = 20)) {
                is ApiResult.Success -> {
                    if (!isRunsGeneration(requestGeneration)) return@launch
                    state.update {
                        if (!isRunsGeneration(requestGeneration)) return@update it
                        it.copy(
                            runs = result.data.items,
                            runSchedulers = result.data.schedulers,
                            runsOffset = result.data.offset,
                            runsHasMore = result.data.hasMore,
                            loading = if (it.selectedTab == 1) false else it.loading,
                            runsInitialized = true,
                            runsLoading = false,
                            refreshing = if (it.selectedTab == 1) false else it.refreshing,
                            error = if (it.selectedTab == 1) false else it.error,
                        )
                    }
                    runsInitialized = true
                    maybeShowEmptyRecommend()
                }
                is ApiResult.Failure -> {
                    // Because showLoading is required, reloads triggered by a tab switch never
                    // show the error screen, only a toast.
                    val shouldShowError = state.value.runs.isEmpty() && !cachedHit && showLoading
                    applyRunsFailure(result, requestGeneration, showError = shouldShowError)
                }
            }
        }
    }

    /**
     * Templates load at most once: a finished load, whether successful or failed, sets
     * templatesInitialized, so later calls return at the guard.
     */
    private fun loadTemplates() {
        val current = state.value
        if (current.templatesLoading || current.templatesInitialized) return
        viewModelScope.launch {
            state.update { it.copy(templatesLoading = true, templatesFailed = false) }
            when (val result = repository.getRecTemplates()) {
                is ApiResult.Success -> {
                    // Stored before the state update so that maybeShowEmptyRecommend, called next,
                    // has a result to report.
                    templateResult = TemplateLoadAnalyticsResult(
                        result = ScheduledTaskTracker.countResultLabel(result.data.size),
                        templateCount = result.data.size,
                    )
                    state.update { it.copy(templates = result.data, templatesLoading = false, templatesInitialized = true, templatesFailed = false) }
                    maybeShowEmptyRecommend()
                }
                is ApiResult.Failure -> {
                    // A failure is reported as "failed" with a count of 0 and the tracker's error
                    // code text.
                    templateResult = TemplateLoadAnalyticsResult(
                        result = "failed",
                        templateCount = 0,
                        errorCode = ScheduledTaskTracker.failureCodeText(result),
                    )
                    state.update { it.copy(templates = emptyList(), templatesLoading = false, templatesInitialized = true, templatesFailed = true) }
                    maybeShowEmptyRecommend()
                }
            }
        }
    }

    /**
     * Counters only increase. Only the latest value is treated as current by the checks below.
     */
    private fun nextTasksGeneration(): Long {
        tasksGeneration += 1L
        return tasksGeneration
    }

    private fun nextRunsGeneration(): Long {
        runsGeneration += 1L
        return runsGeneration
    }

    private fun isTasksGeneration(requestGeneration: Long): Boolean = requestGeneration == tasksGeneration

    private fun isRunsGeneration(requestGeneration: Long): Boolean = requestGeneration == runsGeneration

    /**
     * Four conditions must all hold: no newer reload, an append still marked in flight, the
     * requested page still being the next one, and the list equal to the one the request started
     * from. Any deletion or reload in between fails one of them.
     */
    private fun isTasksPageValid(
        requestGeneration: Long,
        page: Int,
        requestTasks: List<CreationScheduleTaskItem>,
    ): Boolean {
        val current = state.value
        return isTasksGeneration(requestGeneration) &&
            current.tasksLoadingMore &&
            current.taskPage + 1 == page &&
            current.tasks == requestTasks
    }

    /**
     * Same check as isTasksPageValid for runs, comparing the requested offset and the schedulers
     * map as well.
     */
    private fun isRunsSnapshotValid(
        requestGeneration: Long,
        offset: Int,
        requestRuns: List<com.altavik.feature.scheduled_tasks.data.SchedulerRunItem>,
        requestSchedulers: Map<String, CreationScheduleTaskItem>,
    ): Boolean {
        val current = state.value
        return isRunsGeneration(requestGeneration) &&
            current.runsLoadingMore &&
            current.runsOffset == offset &&
            current.runs == requestRuns &&
            current.runSchedulers == requestSchedulers
    }

    /**
     * Only the latest generation may clear the flag. A newer reload has already reset
     * tasksLoadingMore itself in loadTasks.
     */
    private fun clearTasks(requestGeneration: Long) {
        if (!isTasksGeneration(requestGeneration)) return
        state.update {
            if (!isTasksGeneration(requestGeneration)) return@update it
            it.copy(tasksLoadingMore = false)
        }
    }

    private fun clearRuns(requestGeneration: Long) {
        if (!isRunsGeneration(requestGeneration)) return
        state.update {
            if (!isRunsGeneration(requestGeneration)) return@update it
            it.copy(runsLoadingMore = false)
        }
    }

    /**
     * tasksLoadingMore is always cleared, but loading, refreshing and error change only while tab
     * 0 is selected. A toast appears only if the request is still current and tab 0 is visible, so
     * failures in a hidden tab stay silent.
     */
    private suspend fun applyTasksFailure(
        result: ApiResult.Failure,
        requestGeneration: Long,
        showError: Boolean,
    ) {
        if (!isTasksGeneration(requestGeneration)) return
        state.update {
            if (!isTasksGeneration(requestGeneration)) return@update it
            it.copy(
                loading = if (it.selectedTab == 0) false else it.loading,
                tasksLoadingMore = false,
                refreshing = if (it.selectedTab == 0) false else it.refreshing,
                error = if (it.selectedTab == 0) showError else it.error,
            )
        }
        if (isTasksGeneration(requestGeneration) && state.value.selectedTab == 0) {
            emitToast(result)
        }
    }

    /**
     * runsLoading and runsLoadingMore are cleared whatever tab is selected. refreshing, error and
     * the toast depend on tab 1 being visible.
     */
    private suspend fun applyRunsFailure(
        result: ApiResult.Failure,
        requestGeneration: Long,
        showError: Boolean,
    ) {
        if (!isRunsGeneration(requestGeneration)) return
        state.update {
            if (!isRunsGeneration(requestGeneration)) return@update it
            it.copy(
                runsLoading = false,
                runsLoadingMore = false,
                refreshing = if (it.selectedTab == 1) false else it.refreshing,
                error = if (it.selectedTab == 1) showError else it.error,
            )
        }
        if (isRunsGeneration(requestGeneration) && state.value.selectedTab == 1) {
            emitToast(result)
        }
    }

    /**
     * Called after each load that may leave a list empty and after the templates finish. Whichever
     * of these completes last triggers the report, because both an empty initialized list and a
     * stored templateResult are needed. The latch is set before sending, so the report goes out
     * only once.
     */
    private fun maybeShowEmptyRecommend() {
        if (emptyRecommendSent || !shouldShowEmptyRecommend()) return
        val analyticsResult = templateResult ?: return
        emptyRecommendSent = true
        ScheduledTaskTracker.sendTemplateLoadResult(
            scene = "empty_recommend",
            result = analyticsResult.result,
            templateCount = analyticsResult.templateCount,
            errorCode = analyticsResult.errorCode,
        )
    }

    /**
     * Uses the private initialized flags, which are set only on network success, so an empty
     * cached list does not count. An error screen suppresses the report.
     */
    private fun shouldShowEmptyRecommend(): Boolean {
        val current = state.value
        if (current.error) return false
        return when (current.selectedTab) {
            0 -> tasksInitialized && !current.loading && current.tasks.isEmpty()
            1 -> runsInitialized && !current.runsLoading && current.runs.isEmpty()
            else -> false
        }
    }

    /**
     * seen starts with the current ids, and Set.add returns false for an id already present. This
     * also drops repeats inside appended itself: current ids [1,2] plus appended [2,3,3] gives
     * [1,2,3].
     */
    private fun <T> mergeById(current: List<T>, appended: List<T>, getId: (T) -> Any): List<T> {
        val seen = current.map(getId).toMutableSet()
        return current + appended.filter { seen.add(getId(it)) }
    }

    /**
     * Forwards the failure message unchanged, which may be null, to whatever collects eventFlow.
     */
    private suspend fun emitToast(result: ApiResult.Failure) {
        eventChannel.emit(UiEvent.Toast(result.message))
    }

    companion object
}
