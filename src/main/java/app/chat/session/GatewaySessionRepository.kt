package app.chat.session

/**
 * A session's artifacts and file references, as the project detail pages read and change them.
 */
interface GatewaySessionRepository {
    suspend fun listArtifacts(
        sessionId: String,
        kind: String? = null,
        pageToken: String? = null,
        forceRefresh: Boolean = false,
    ): GatewaySessionArtifactsResult

    suspend fun listFileRefs(sessionId: String): Result<List<GatewaySessionFileRef>>

    suspend fun deleteFileRef(sessionId: String, attachmentId: String): Result<Unit>

    suspend fun addFileRefs(sessionId: String, externalFileIds: List<String>): Result<Unit>
}
