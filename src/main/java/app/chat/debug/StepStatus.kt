/*
 * Three step states: loading, success and FailedLike.
 */
package app.chat.debug

enum class StepStatus {
    Loading,
    Success,
    FailedLike,
}
