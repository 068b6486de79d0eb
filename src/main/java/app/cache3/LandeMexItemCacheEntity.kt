/*
 * Holds one cached item row: its session and turn ids, a stableId, optional external ids, method,
 * lifecycle, render policy and JSON text columns. sortKey is the field ItemSortKeyComparator
 * orders items by.
 */
package app.cache3

data class LandeMexItemCacheEntity(
    val sessionId: String,
    val turnId: String,
    val stableId: String,
    val itemId: String?,
    val clientId: String?,
    val cardId: String?,
    val questionId: String?,
    val requestId: String?,
    val method: String,
    val type: String?,
    val lifecycle: String,
    val renderPolicy: String,
    val payloadJson: String,
    val displayJson: String?,
    val diagnosticsJson: String?,
    val sortKey: Long,
    val payloadVersion: Int
)
