/*
 * Holds one cached chat node tied to a session, turn, question and request; the repository stores
 * it under a scope key and orders nodes by sortKey.
 */
package app.cache.payload

data class ChatV2NodeCacheEntity(
    val sessionId: String,
    val turnId: String,
    val questionId: String,
    val requestId: String,
    val nodeKey: String,
    val cardType: String,
    val source: String,
    val lifecycle: String,
    val payloadJson: String,
    val rawPreview: String?,
    val artifactKey: String?,
    val firstOffset: Int?,
    val latestOffset: Int?,
    val sortKey: Long,
    val payloadVersion: Int,
    val rawHash: String?,
    val rawSizeBytes: Int,
    val rawPreviewTruncated: Boolean
)
