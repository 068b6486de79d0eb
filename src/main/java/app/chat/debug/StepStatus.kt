package app.chat.debug

/** The step status values its callers name. */
enum class StepStatus {
    Loading,
    Success,
    FailedLike,
}
