package taskprogress

/** Which way the task progress panel was toggled. */
enum class TaskProgressToggle {
    Expand,
    Collapse,
}
