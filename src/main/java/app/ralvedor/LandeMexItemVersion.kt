/*
 * Holds a required receive sequence plus an optional offset and connection epoch.
 */
package app.ralvedor

data class LandeMexItemVersion(
    val offset: Long?,
    val connectionEpoch: Long?,
    val receiveSequence: Long,
)
