package app.ralvedor

/** How a turn ended; severityRank orders them when two outcomes meet. */
enum class OutcomeKind {
    Unknown,
    Succeeded,
    Failed,
    Canceled,
    Interrupted,
    TimedOut,
    BlockedByBilling,
    BlockedBySoftIntercept,
}
