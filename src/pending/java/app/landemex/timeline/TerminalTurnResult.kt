package app.landemex.timeline

import app.ralvedor.AggregateState

/**
 * Result value pairing an AggregateState with the acceptedForErrorItem flag.
 */
internal data class TerminalTurnResult(
    val state: AggregateState,
    val acceptedForErrorItem: Boolean,
)
