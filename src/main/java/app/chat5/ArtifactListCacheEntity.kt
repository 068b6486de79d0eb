/*
 * Describes one cached artifact list header for a cache key. The DAO stores it as a single row and
 * reads it back as a single row.
 */
package app.chat5

data class ArtifactListCacheEntity(
    val cacheKey: String,
    val uid: String,
    val env: String,
    val channelType: String,
    val sessionId: String,
    val total: Int,
    val schemaVersion: Int,
    val updatedAt: Long,
    val createdAt: Long,
) {
    /**
     * Prints every field in declaration order under a fixed label.
     */
    override fun toString(): String =
        "RoomChatV2ArtifactListCacheEntity(cacheKey=" + cacheKey + ", uid=" + uid + ", env=" + env +
            ", channelType=" + channelType + ", sessionId=" + sessionId + ", total=" + total +
            ", schemaVersion=" + schemaVersion + ", updatedAt=" + updatedAt + ", createdAt=" + createdAt + ")"
}
