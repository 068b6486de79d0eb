/*
 * Maps ChatTurn result statuses back to task states, reversing toResultStatus.
 */
package app.chat3

fun ChatTurn.ResultStatus.toTaskResult(): TaskState = when(this) {
    ChatTurn.ResultStatus.Done -> TaskState.Success
    ChatTurn.ResultStatus.Error -> TaskState.Failed
    ChatTurn.ResultStatus.Aborted -> TaskState.Canceled
}
