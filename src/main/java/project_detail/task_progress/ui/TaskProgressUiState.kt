package project_detail.task_progress.ui

/** Where a task plan stands: still running, finished, or failed (a cancelled plan counts as failed). */
enum class PlanPhase { Loading, Success, Failed }

/** A plan step's state. */
enum class TaskStatus { Todo, Doing, Done }

/** One step of the task progress card. startedAt is 0 for steps that are not timed. */
data class TaskProgressItemUiState(
    val taskId: String,
    val status: TaskStatus,
    val text: String,
    val startedAt: Long = 0L,
)

/**
 * The task progress card of a chat turn and the project detail screen's panel. Hidden and collapsed
 * by default; currentIndex is the step in focus.
 */
data class TaskProgressUiState(
    val visible: Boolean = false,
    val questionId: String = "",
    val requestId: String = "",
    val nodeKey: String = "",
    val tasks: List<TaskProgressItemUiState> = emptyList(),
    val currentIndex: Int = 0,
    val lifecycle: PlanPhase = PlanPhase.Loading,
    val title: String = "",
    val expanded: Boolean = false,
)
