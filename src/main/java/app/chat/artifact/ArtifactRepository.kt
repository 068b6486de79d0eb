package app.chat.artifact

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto

/**
 * A session's artifact versions, one page at a time, from the cache or the server.
 */
interface ArtifactRepository {
    suspend fun listArtifacts(
        sessionId: String,
        kind: String? = null,
        pageToken: String? = null,
        forceRefresh: Boolean = false,
    ): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>
}
