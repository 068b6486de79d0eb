package app.ralvedor

/** The plan step status values its callers name. */
enum class PlanStepStatus {
    InProgress,
    Pending,
    Completed,
}
