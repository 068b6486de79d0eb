package app.chat3

/** State of a turn's task: still loading or ended one way. */
enum class TaskState {
    Loading,
    Success,
    Failed,
    Canceled,
}
