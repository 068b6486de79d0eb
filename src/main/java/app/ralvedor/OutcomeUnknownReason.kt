package app.ralvedor

/** Why a sent request's outcome is not known: the connection dropped, or no answer came in time. */
enum class OutcomeUnknownReason {
    ConnectionLost,
    Timeout,
}
