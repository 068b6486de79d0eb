/*
 * Supplies debug helpers for the task progress panel: a check that treats loosely typed values as
 * switches, and a fixed four-task progress state whose timestamps come from a caller-supplied
 * time.
 */
package app.projectdetail2

import project_detail.task_progress.ui.PlanPhase
import project_detail.task_progress.ui.TaskProgressItemUiState
import project_detail.task_progress.ui.TaskProgressUiState
import project_detail.task_progress.ui.TaskStatus

object DebugFixtureFactory {
    /**
     * False when enabled is false or the list is empty. Numbers are truncated by toInt, so 0.5
     * counts as false and 2.7 as true. Strings match case-insensitively after trimming, so " Yes "
     * is truthy. Any other type, null included, is never truthy.
     */
    fun hasTruthyValue(enabled: Boolean, rawValues: List<*>): Boolean = enabled && rawValues.any { raw ->
        when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            is String -> raw.trim().lowercase() in setOf("true", "1", "yes", "y")
            else -> false
        }
    }

    fun buildDebugState(nowMillis: Long = System.currentTimeMillis()): TaskProgressUiState {
        return TaskProgressUiState(
            visible = true,
            questionId = "debug-question",
            requestId = "debug-request",
            nodeKey = "debug-task-progress",
            tasks = listOf(
                TaskProgressItemUiState(
                    taskId = "debug-task-1",
                    status = TaskStatus.Done,
                    text = "Analyze project requirements",
                    startedAt = nowMillis - 6000
                ),
                TaskProgressItemUiState(
                    taskId = "debug-task-2",
                    status = TaskStatus.Doing,
                    text = "Generate native Android task progress panel",
                    startedAt = nowMillis
                ),
                TaskProgressItemUiState(
                    taskId = "debug-task-3",
                    status = TaskStatus.Todo,
                    text = "Verify expanded overlay and input bar spacing",
                    startedAt = 0L
                ),
                TaskProgressItemUiState(
                    taskId = "debug-task-4",
                    status = TaskStatus.Todo,
                    text = "Check long text wrapping in the task list row",
                    startedAt = 0L
                )
            ),
            currentIndex = 1,
            lifecycle = PlanPhase.Loading
        )
    }
}
