/*
 * Pairs an event name with its parameter map as one value.
 */
package analytics3

data class AnalyticsEvent(
    val name: String,
    val params: Map<String, Any>,
)
