package project_detail.task_progress.ui

/**
 * The task progress panel of the project detail screen: the task's title and whether the panel is
 * shown and expanded.
 */
data class TaskProgressUiState(
    val title: String = "",
    val visible: Boolean = false,
    val expanded: Boolean = false,
)
