/*
 * Holds one event's method name and source, plus optional turn, id, offset and summary.
 */
package app.ralvedor

data class LandeMexDomainEventSummary(
    val method: String,
    val source: EventSource,
    val turnId: String? = null,
    val stableId: String? = null,
    val offset: Long? = null,
    val summary: String? = null,
)
