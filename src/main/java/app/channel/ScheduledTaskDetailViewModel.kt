/*
 * Holds the state of a detail screen for one scheduled job and exposes it as a StateFlow: the tab
 * shown, the loaded task and its recent runs, loading and error flags, and a model config. One-off
 * toasts and a deletion signal go out on a separate SharedFlow. openJob sets the job id and starts
 * a load. Tab switches, edits and run-now requests all end in loadJobDetail, which fetches from
 * the repository. A generation counter and the current job id are checked before and after each
 * suspending fetch, so only the newest request for the job still shown writes state.
 */
package app.channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.altavik.feature.scheduled_tasks.data.SchedulerRunItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.scheduledtasks2.ApiResult
import app.scheduledtasks2.ScheduledTaskRepository
import app.scheduled.track.ScheduledTaskTracker

class ScheduledTaskDetailViewModel(
    private val repository: ScheduledTaskRepository
) : ViewModel() {

    data class UiState(
        val selectedTab: Int = 0,
        val loading: Boolean = false,
        val initialLoaded: Boolean = false,
        val error: Boolean = false,
        val modified: Boolean = false,
        val jobId: String = "",
        val task: CreationScheduleTaskItem? = null,
        val recentRuns: List<SchedulerRunItem> = emptyList(),
        val modelConfig: AgentModeSwitchConfig? = null,
        val isRunNowInFlight: Boolean = false
    ) {
        /**
         * A job counts as running when any recent run has status "running"; runJobNow refuses to
         * start another run while this holds.
         */
        fun hasRunningJob(): Boolean = recentRuns.any { it.status == "running" }
    }

    sealed class ViewEvent {
        data class Toast(val message: String?) : ViewEvent()
        data object Deleted : ViewEvent()
    }

    private val mutableState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    /**
     * There is no replay, so events emitted while nothing collects are dropped; with a collector,
     * up to eight can wait before emit suspends.
     */
    private val events = MutableSharedFlow<ViewEvent>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<ViewEvent> = events

    // Bumped on every new load so that stale detail responses are discarded.
    private var generation = 0L
    /**
     * Makes the detail-show tracking event fire at most once per view model, on the first load
     * outcome, success or failure, even across job switches.
     */
    private var taskSaved = false

    fun selectTab(tab: Int) {
        // Only tabs 0 and 1 exist, so 5 becomes 1 and -2 becomes 0.
        val selected = tab.coerceIn(0, 1)
        // Captured before the update, so the log line reports the state from before the switch.
        val snapshot = mutableState.value
        mutableState.update { it.copy(selectedTab = selected) }
        if (selected == 1) {
            if (LogRegistry.isLoggingEnabled() || LogRegistry.forceLogging) {
                LogRegistry.sinks().takeIf { it.isNotEmpty() }?.forEach { consumer ->
                    consumer.d(
                        tag = "ScheduledTaskDetailViewModel",
                        message =
                            "event=tab_history_refresh trigger=tab_switch " +
                                "jobId=${snapshot.jobId} initialLoaded=${snapshot.initialLoaded} " +
                                "runCount=${snapshot.recentRuns.size}",
                        throwable = null
                    )
                }
            }
            // Switching to tab 1 always refetches detail so the run list is current.
            reloadJob()
        }
    }

    fun openJob(jobId: String, initialTab: Int) {
        // Opening a different job bumps the generation so any in-flight load for the old job fails
        // its check. Reopening the same job keeps its cached task and runs visible while it
        // reloads.
        val sameJob = mutableState.value.jobId == jobId
        if (!sameJob) {
            generation += 1L
        }
        // Each flag survives only for the same job: opening B after A clears the task, runs,
        // error, initialLoaded and the run-now flag.
        mutableState.update { state ->
            state.copy(
                jobId = jobId,
                selectedTab = initialTab.coerceIn(0, 1),
                isRunNowInFlight = state.isRunNowInFlight && sameJob,
                initialLoaded = state.initialLoaded && sameJob,
                error = state.error && sameJob,
                task = if (sameJob) state.task else null,
                recentRuns = if (sameJob) state.recentRuns else emptyList()
            )
        }
        reloadJob()
        // Runs synchronously and writes modelConfig only on Success; a failure leaves the previous
        // value.
        syncFromRepository()
    }

    fun markModifiedAndReload() {
        // Nothing here ever resets modified to false.
        mutableState.update { it.copy(modified = true) }
        reloadJob()
    }

    fun deleteCurrentJob() {
        val currentJobId = mutableState.value.jobId
        if (currentJobId.isBlank()) return
        // Tracking is sent before the request, so it fires even if deletion fails.
        mutableState.value.task?.let { ScheduledTaskTracker.sendDeleteTaskClick(it) }
        viewModelScope.launch {
            // Success only emits Deleted and leaves state untouched; a failure shows a toast and
            // may set error.
            when (val result = repository.deleteScheduleTask(currentJobId)) {
                is ApiResult.Success -> events.emit(ViewEvent.Deleted)
                is ApiResult.Failure -> applyResult(result)
            }
        }
    }

    fun runJobNow() {
        val currentJobId = mutableState.value.jobId
        val currentState = mutableState.value
        // Rejects the call when no job is open, when a run is already reported running, or when an
        // earlier run-now request is still pending, so repeated taps make one request.
        if (
            currentJobId.isBlank() ||
            currentState.hasRunningJob() ||
            currentState.isRunNowInFlight
        ) {
            return
        }
        mutableState.update { it.copy(selectedTab = 1, isRunNowInFlight = true) }
        ScheduledTaskTracker.sendRunTaskClick(
            taskData = currentState.task,
            jobId = currentJobId
        )
        viewModelScope.launch {
            when (val result = repository.runScheduleTaskNow(currentJobId)) {
                is ApiResult.Success -> {
                    // Reloads only if the same job is still open; the fresh generation supersedes
                    // other loads, and showLoading false keeps the content on screen.
                    if (mutableState.value.jobId == currentJobId) {
                        loadJobDetail(currentJobId, nextGeneration(), showLoading = false)
                    }
                }

                is ApiResult.Failure -> {
                    if (mutableState.value.jobId == currentJobId) {
                        applyResult(result)
                    }
                }
            }
            // Cleared only after the reload above has finished. It is skipped for a different job
            // because openJob has already reset the flag.
            mutableState.update { state ->
                if (state.jobId == currentJobId) {
                    state.copy(isRunNowInFlight = false)
                } else {
                    state
                }
            }
        }
    }

    private fun reloadJob() {
        val currentState = mutableState.value
        val requestJobId = currentState.jobId
        if (requestJobId.isBlank()) return
        // Taken before launch, so any later call invalidates this request even before its
        // coroutine starts.
        val requestGeneration = nextGeneration()
        // The spinner shows only until the first successful load; later refreshes keep the content
        // visible.
        val showLoading = !currentState.initialLoaded
        viewModelScope.launch {
            loadJobDetail(requestJobId, requestGeneration, showLoading)
        }
    }

    private fun nextGeneration(): Long {
        generation += 1L
        return generation
    }

    /**
     * Returns true only when the response was applied. Staleness is checked both before the
     * request and after the response, since either the job or the generation can change while it
     * suspends.
     */
    private suspend fun loadJobDetail(
        requestJobId: String,
        requestGeneration: Long,
        showLoading: Boolean
    ): Boolean {
        if (requestGeneration != generation || mutableState.value.jobId != requestJobId) {
            return false
        }
        mutableState.update { it.copy(loading = showLoading, error = false) }
        return when (val result = repository.getScheduleDetail(requestJobId)) {
            is ApiResult.Success -> {
                if (requestGeneration != generation || mutableState.value.jobId != requestJobId) {
                    false
                } else {
                    val detail = result.data
                    // Runs after the staleness check, so the job id it reads equals requestJobId.
                    recordSavedTask(detail.job)
                    mutableState.update {
                        it.copy(
                            loading = false,
                            initialLoaded = true,
                            error = false,
                            task = detail.job,
                            recentRuns = detail.recentRuns
                        )
                    }
                    true
                }
            }

            is ApiResult.Failure -> {
                if (requestGeneration != generation || mutableState.value.jobId != requestJobId) {
                    false
                } else {
                    // On failure the one-time tracking event reports a null task.
                    recordSavedTask(null)
                    applyResult(result)
                    false
                }
            }
        }
    }

    private fun syncFromRepository() {
        (repository.resolveModelConfig() as? ApiResult.Success)?.let { result ->
            mutableState.update { it.copy(modelConfig = result.data) }
        }
    }

    /**
     * Keeps data that is already shown. With a task loaded, error stays false and initialLoaded
     * becomes true. A failed first load (task null) gives error true and initialLoaded false. The
     * toast message may be null.
     */
    private suspend fun applyResult(result: ApiResult.Failure) {
        mutableState.update {
            it.copy(
                loading = false,
                initialLoaded = it.initialLoaded || it.task != null,
                error = it.task == null
            )
        }
        events.emit(ViewEvent.Toast(result.message))
    }

    private fun recordSavedTask(task: CreationScheduleTaskItem?) {
        if (taskSaved) return
        taskSaved = true
        ScheduledTaskTracker.sendTaskDetailShow(
            taskData = task,
            jobId = mutableState.value.jobId
        )
    }

    companion object {}
}
