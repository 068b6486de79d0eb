/*
 * Classifies CardType values and chains them into outcomes, from CardType to TaskState to
 * ChatTurn.ResultStatus.
 */
package app.chat3

/**
 * Error is not listed, so isTerminal is false for it even though toTaskResult maps it to Failed.
 */
fun CardType.isTerminal(): Boolean = when (this) {
    CardType.Finish,
    CardType.Aborted,
    CardType.SessionTitle,
    CardType.Heartbeat,
    CardType.Delete,
    CardType.SoftInterceptHit,
    CardType.Progress,
    CardType.InjectReceived,
    CardType.InjectFailed,
    CardType.CancelInject,
    CardType.Unknown -> true
    else -> false
}

fun CardType.isNotTerminal(): Boolean = !isTerminal()

fun CardType.isInjectEvent(): Boolean = this == CardType.InjectReceived ||
    this == CardType.InjectFailed ||
    this == CardType.CancelInject

/**
 * Only these three kinds yield a state, so other terminal kinds such as Heartbeat give null.
 */
fun CardType.toTaskResult(): TaskState? = when(this) {
    CardType.Finish -> TaskState.Success
    CardType.Error -> TaskState.Failed
    CardType.Aborted -> TaskState.Canceled
    else -> null
}

/**
 * Loading has no finished status and yields null.
 */
fun TaskState.toResultStatus(): ChatTurn.ResultStatus? = when(this) {
    TaskState.Success -> ChatTurn.ResultStatus.Done
    TaskState.Failed -> ChatTurn.ResultStatus.Error
    TaskState.Canceled -> ChatTurn.ResultStatus.Aborted
    TaskState.Loading -> null
}
