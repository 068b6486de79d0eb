/*
 * Status of one plan step: in progress, pending or completed.
 */
package app.ralvedor

enum class PlanStepStatus {
    InProgress,
    Pending,
    Completed,
}
