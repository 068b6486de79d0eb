package app.channel

import app.scheduled.track.ScheduledTaskTracker
import app.scheduledtasks2.ApiResult
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskUpsertRequest
import kotlinx.coroutines.flow.update

class ScheduledTaskEditorViewModel {

    /** 编辑模式下以补丁请求更新任务，否则新建任务；随后上报结果并发出事件。 */
    private suspend fun saveTask(state: UiState, request: ScheduleTaskUpsertRequest) {
        // Create and edit go to different calls. Edit sends only a patch built from the request,
        // keyed by jobId.
        val result = if (!state.isEditMode) {
            repository.createScheduleTask(request)
        } else {
            repository.updateScheduleTask(
                jobId = state.jobId,
                request = request.toPatchRequest(state.buildSearchSourcesPatch())
            )
        }
        when (result) {
            is ApiResult.Success<*> -> {
                trackResultOf(state, "success")
                // Both outcomes clear saving before emitting, so the form leaves the saving state
                // whatever the result.
                uiState.update { it.copy(saving = false) }
                events.emit(ScheduleEvent.Saved)
            }
            is ApiResult.Failure -> {
                trackResultOf(
                    state,
                    "failed",
                    ScheduledTaskTracker.failureCodeText(result)
                )
                uiState.update { it.copy(saving = false) }
                events.emit(ScheduleEvent.Toast(result.message))
            }
        }
    }
}
