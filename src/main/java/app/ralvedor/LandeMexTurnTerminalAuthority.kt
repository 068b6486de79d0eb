/*
 * Pairs an event source with an optional connection epoch and offset, both null by default.
 */
package app.ralvedor

data class LandeMexTurnTerminalAuthority(
    val source: EventSource,
    val connectionEpoch: Long? = null,
    val offset: Long? = null
)
