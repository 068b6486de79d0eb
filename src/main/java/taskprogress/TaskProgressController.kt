package taskprogress

import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Shows the task progress panel of a screen from its state.
 */
interface TaskProgressController {
    fun render(state: TaskProgressUiState)

    fun dismiss()

    fun unbind()
}
