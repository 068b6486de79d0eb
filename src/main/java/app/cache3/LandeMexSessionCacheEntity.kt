/*
 * Cached session row: id, version, title, optional summary JSON and two timestamps.
 */
package app.cache3

data class LandeMexSessionCacheEntity(
    val sessionId: String,
    val version: Int,
    val title: String,
    val runtimeSummaryJson: String?,
    val updatedAt: Long,
    val createdAt: Long
)
