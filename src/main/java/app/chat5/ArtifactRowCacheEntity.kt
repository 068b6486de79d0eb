/*
 * Describes one cached artifact row. Many rows can share a cacheKey with one list header, and the
 * DAO returns them ordered by sortKey. The nullable fields map to nullable columns, which the DAO
 * stores as SQL NULL rather than as a default number.
 */
package app.chat5

/**
 * Fields follow the same order as the columns in the row insert statement and its bound
 * parameters.
 */
data class ArtifactRowCacheEntity(
    val cacheKey: String,
    val uid: String,
    val env: String,
    val channelType: String,
    val sessionId: String,
    val rowId: String,
    val artifactId: String,
    val questionId: String,
    val requestId: String,
    val fileType: String,
    val businessType: String,
    val status: Int?,
    val version: Int?,
    val createdAtRemote: Long?,
    val sortKey: Long,
    val payloadJson: String,
    val payloadHash: String?,
    val payloadSizeBytes: Int,
    val payloadVersion: Int,
    val updatedAt: Long,
) {
    /**
     * Includes the full payloadJson, so the printed text grows with the payload.
     */
    override fun toString(): String =
        "RoomChatV2ArtifactRowCacheEntity(cacheKey=" + cacheKey + ", uid=" + uid + ", env=" + env +
            ", channelType=" + channelType + ", sessionId=" + sessionId + ", rowId=" + rowId +
            ", artifactId=" + artifactId + ", questionId=" + questionId + ", requestId=" + requestId +
            ", fileType=" + fileType + ", businessType=" + businessType + ", status=" + status +
            ", version=" + version + ", createdAtRemote=" + createdAtRemote + ", sortKey=" + sortKey +
            ", payloadJson=" + payloadJson + ", payloadHash=" + payloadHash +
            ", payloadSizeBytes=" + payloadSizeBytes + ", payloadVersion=" + payloadVersion +
            ", updatedAt=" + updatedAt + ")"
}
