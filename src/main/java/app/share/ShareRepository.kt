/*
 * Turns the session and artifact share endpoints into suspend calls that return a Kotlin Result
 * instead of ApiResult envelopes. Each public call hits one endpoint, then passes the reply
 * through unwrapResponse, or checkResponse for delete. Both throw IllegalStateException on any
 * failure, and runCatching turns that throw into Result.failure. The tag string only labels the
 * error message.
 */
package app.share

import app.artifact.share2.ArtifactShareApi
import com.cybetor.core.models.artifact.ArtifactShareConfig
import com.cybetor.core.models.artifact.ArtifactShareUpdateRequest
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.share.data.model.SessionShareConfigDto
import com.altavik.shared.share.data.model.SessionShareUpdateRequest

/**
 * Shared HTTP layer: session + artifact share APIs, envelope unwrap, and [Result] mapping.
 */
class ShareRepository(
    val sessionApi: SessionShareApi,
    val artifactApi: ArtifactShareApi,
) {

    /**
     * Returns the envelope's payload only when both transport and envelope succeeded, so an HTTP
     * success whose envelope has isSuccess false still fails. Example: with tag get_session_share,
     * envelope code 403 and a null errorMessage, it throws "get_session_share code=403: ".
     */
    fun <T> unwrapResponse(
        result: ApiResult<ApiResponse<T>>,
        tag: String,
    ): T & Any = when (result) {
        is ApiResult.Success -> {
            if (!result.data.isSuccess) {
                throw IllegalStateException("$tag code=${result.data.code}: ${result.data.errorMessage ?: ""}")
            }
            // The elvis narrows T to non-null for the T & Any return type, and it rejects a
            // successful envelope that has no payload.
            result.data.data ?: throw IllegalStateException("$tag data empty")
        }
        is ApiResult.ApiError ->
            throw IllegalStateException("$tag http=${result.httpCode}/code=${result.code}: ${result.message ?: ""}")
        is ApiResult.NetworkError ->
            throw IllegalStateException("$tag network: ${result.exception.message ?: ""}")
        is ApiResult.UnexpectedError ->
            throw IllegalStateException("$tag unexpected: ${result.throwable.message ?: ""}")
    }

    /**
     * Makes the same failure checks as unwrapResponse but ignores the payload, so an envelope with
     * null data counts as success.
     */
    fun <T> checkResponse(
        result: ApiResult<ApiResponse<T>>,
        tag: String,
    ) {
        when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    throw IllegalStateException("$tag code=${result.data.code}: ${result.data.errorMessage ?: ""}")
                }
            }
            is ApiResult.ApiError ->
                throw IllegalStateException("$tag http=${result.httpCode}/code=${result.code}: ${result.message ?: ""}")
            is ApiResult.NetworkError ->
                throw IllegalStateException("$tag network: ${result.exception.message ?: ""}")
            is ApiResult.UnexpectedError ->
                throw IllegalStateException("$tag unexpected: ${result.throwable.message ?: ""}")
        }
    }

    /**
     * A failure comes back as Result.failure holding the IllegalStateException from
     * unwrapResponse; it is never thrown out of this method.
     */
    suspend fun getSessionShare(sessionId: String): Result<SessionShareConfigDto> =
        runCatching {
            val result = sessionApi.getSessionShare(sessionId)
            unwrapResponse(result, "get_session_share")
        }

    suspend fun putSessionShare(sessionId: String, body: SessionShareUpdateRequest): Result<SessionShareConfigDto> =
        runCatching {
            val result = sessionApi.updateSessionShare(sessionId, body)
            unwrapResponse(result, "put_session_share")
        }

    /**
     * An artifact is addressed by id plus type, and both are passed straight through to
     * ArtifactShareApi.
     */
    suspend fun getArtifactShare(artifactId: String, artifactType: String): Result<ArtifactShareConfig> =
        runCatching {
            val result = artifactApi.getArtifactShare(artifactId, artifactType)
            unwrapResponse(result, "get_artifact_share")
        }

    suspend fun putArtifactShare(
        artifactId: String,
        artifactType: String,
        body: ArtifactShareUpdateRequest,
    ): Result<ArtifactShareConfig> =
        runCatching {
            val result = artifactApi.updateArtifactShare(artifactId, artifactType, body)
            unwrapResponse(result, "put_artifact_share")
        }

    /**
     * Returns Result<Unit> because checkResponse yields Unit, so a successful delete whose
     * envelope has no payload is still a success.
     */
    suspend fun deleteArtifactShare(artifactId: String, artifactType: String): Result<Unit> =
        runCatching {
            val result = artifactApi.deleteArtifactShare(artifactId, artifactType)
            checkResponse(result, "delete_artifact_share")
        }
}
