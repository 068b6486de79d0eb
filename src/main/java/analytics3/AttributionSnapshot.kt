/*
 * Holds attribution and advertising identifiers, each defaulting to an empty string.
 */
package analytics3

data class AnalyticsAttributionSnapshot(
    val appsFlyerId: String = "",
    val idfa: String = "",
    val idfv: String = "",
    val gaid: String = "",
)
