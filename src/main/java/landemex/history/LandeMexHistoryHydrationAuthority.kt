/*
 * Chat mode plus an optional connection epoch and covered-through offset, both defaulting to null.
 */
package landemex.history

data class LandeMexHistoryHydrationAuthority(
    val mode: ChatMode,
    val connectionEpoch: Long? = null,
    val coveredThroughOffset: Long? = null,
)
