package app.landemex.timeline

import app.ralvedor.LandeMexAggregateState

/**
 * Result value pairing an LandeMexAggregateState with the acceptedForErrorItem flag.
 */
internal data class TerminalTurnResult(
    val state: LandeMexAggregateState,
    val acceptedForErrorItem: Boolean,
)
