package app.ralvedor

/** Keeps the status with the higher severity rank; on a tie the receiver wins. */
fun OutcomeKind.maxStatus(incoming: OutcomeKind): OutcomeKind = when {
    incoming.severityRank() > this.severityRank() -> incoming
    incoming.severityRank() < this.severityRank() -> this
    else -> this
}

/**
 * Unknown and TimedOut rank lowest, so any other status replaces them in maxStatus; billing and
 * soft-intercept blocks rank highest.
 */
fun OutcomeKind.severityRank(): Int = when (this) {
    OutcomeKind.Unknown,
    OutcomeKind.TimedOut -> 0
    OutcomeKind.Succeeded,
    OutcomeKind.Failed -> 1
    OutcomeKind.Canceled,
    OutcomeKind.Interrupted -> 2
    OutcomeKind.BlockedByBilling,
    OutcomeKind.BlockedBySoftIntercept -> 3
}
