package app.chat3

/** The run status values its callers name. */
enum class RunStatus {
    Error,
    Aborted,
    Running,
    Completed,
}
