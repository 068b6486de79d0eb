/*
 * Holds one cached node record as an immutable value, keyed by cacheKey and linked to its session,
 * turn, question and request identifiers.
 */
package app.chat5

/**
 * Being a data class, equality covers every field, and copy() produces changed instances; the
 * preview, artifact key, offsets and hash may be null.
 */
data class RoomChatV2NodeCacheEntity(
    val cacheKey: String,
    val uid: String,
    val env: String,
    val channelType: String,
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
