package app.chat.artifact

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto

/**
 * The cached artifact list of a session: read gives what was stored (empty when nothing was),
 * write replaces it.
 */
interface ArtifactCache {
    suspend fun read(sessionId: String): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>

    suspend fun write(sessionId: String, result: ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>)
}
