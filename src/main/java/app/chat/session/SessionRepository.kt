/*
 * Loads, renames and deletes chat sessions through two remote APIs, implementing SessionGateway.
 * Each method trims the session id and rejects a blank one before any request is made. Loading
 * turns the API result and its envelope into one SessionResult case, checking the payload field by
 * field. Rename and delete return a Kotlin Result whose failure carries the API's throwable or an
 * IllegalStateException. Both wrap a thrown exception as ApiResult.NetworkError, so the same when
 * branches handle it.
 */
package app.chat.session

import app.chat.api.ChatV2Api
import chat.api.ChatSessionApi
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2PatchSessionTitleRequestDto
import kotlin.coroutines.cancellation.CancellationException

class SessionRepository(
    private val api: ChatV2Api,
    private val sessionListApi: ChatSessionApi,
) : SessionGateway {

    /**
     * Throws only on cancellation. Every other outcome, including an exception from the call, maps to a SessionResult.
     */
    override suspend fun fetchSession(sessionId: String): SessionResult {
        // Trimming means " s1 " is requested as "s1", and an id made only of spaces counts as
        // blank.
        val requestSessionId = sessionId.trim()
        if (requestSessionId.isBlank()) {
            return SessionResult.InvalidPayload(
                reason = SessionFailureReason.BlankRequestSessionId,
            )
        }
        val result = try {
            api.getSessionDetail(requestSessionId)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            // Any other exception from the request is reported like a network error.
            return SessionResult.TransportFailure
        }
        return when (result) {
            is ApiResult.Success -> {
                val envelope = result.data
                // An HTTP success can still carry a rejected envelope, which becomes RemoteFailure
                // with only the envelope's code and no HTTP code.
                if (!envelope.isSuccess) {
                    SessionResult.RemoteFailure(
                        businessCode = envelope.code,
                    )
                } else {
                    // The title is the trimmed session title if it is not blank, else the trimmed
                    // top-level title, else null. For example, "  " and " Trip " give "Trip".
                    val payload = envelope.data
                    // The checks run in order and the first failure wins: a null payload, then a
                    // blank session id, then a blank backend.
                    when {
                        payload == null -> SessionResult.InvalidPayload(
                            reason = SessionFailureReason.MissingSession,
                        )
                        payload.session.id.isBlank() -> SessionResult.InvalidPayload(
                            reason = SessionFailureReason.MissingSessionId,
                        )
                        payload.session.backend.isBlank() -> SessionResult.InvalidPayload(
                            reason = SessionFailureReason.MissingBackend,
                        )
                        else -> SessionResult.Ready(
                            metadata = SessionMetadata(
                                sessionId = payload.session.id,
                                backend = payload.session.backend,
                                title = payload.session.title?.trim()?.takeIf(String::isNotBlank)
                                    ?: payload.title?.trim()?.takeIf(String::isNotBlank),
                                isFavorite = payload.session.isFavorite,
                                migrationTargetBannerShow = payload.session.legacyMigration?.targetBanner?.show,
                            ),
                        )
                    }
                }
            }
            is ApiResult.ApiError -> {
                // Only HTTP 404 is treated as an absent session; any other status, such as 500,
                // becomes RemoteFailure carrying that status.
                if (result.httpCode == 404) {
                    SessionResult.NotFound
                } else {
                    // A negative API error code becomes null, so code -1 reports businessCode =
                    // null while a code of 0 is kept.
                    SessionResult.RemoteFailure(
                        httpCode = result.httpCode,
                        businessCode = result.code.takeIf { it >= 0 },
                    )
                }
            }
            is ApiResult.NetworkError -> SessionResult.TransportFailure
            is ApiResult.UnexpectedError -> SessionResult.TransportFailure
        }
    }

    /**
     * Sends the trimmed title and resolves the title the server now holds. The request is made
     * only when both id and title are non-blank after trimming.
     */
    override suspend fun renameSession(
        sessionId: String,
        title: String,
    ): Result<String> {
        val requestSessionId = sessionId.trim()
        val requestTitle = title.trim()
        if (requestSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        if (requestTitle.isBlank()) {
            return Result.failure(IllegalArgumentException("session title is blank"))
        }
        return when (
            val result = try {
                api.updateSessionTitle(
                    sessionId = requestSessionId,
                    body = ChatV2PatchSessionTitleRequestDto(
                        title = requestTitle,
                    ),
                )
            } catch (throwable: Throwable) {
                // A thrown exception is wrapped as a network error, so the branches below turn it
                // into a failed Result holding that throwable.
                ApiResult.NetworkError(throwable)
            }
        ) {
            is ApiResult.Success -> {
                val envelope = result.data
                // A rejected envelope and an accepted one with no data both fail, using the
                // envelope's error message when there is one.
                val data = if (envelope.isSuccess) envelope.data else null
                // The first call below always finds a match, because requestTitle was checked
                // non-blank. A null session title and a blank response title therefore fall back
                // to the requested title.
                if (data == null) {
                    Result.failure(
                        IllegalStateException(
                            envelope.errorMessage ?: "rename session failed",
                        ),
                    )
                } else {
                    // Prefer the session's title, then the response title, then the requested one.
                    Result.success(
                        sequenceOf(data.session.title, data.title, requestTitle)
                            .map { normalizeTitle(it) }
                            .first { it.isNotBlank() },
                    )
                }
            }

            is ApiResult.ApiError -> Result.failure(
                result.throwable ?: IllegalStateException("rename session failed"),
            )

            is ApiResult.NetworkError -> Result.failure(
                result.throwable ?: IllegalStateException("rename session failed"),
            )

            is ApiResult.UnexpectedError -> Result.failure(
                result.throwable ?: IllegalStateException("rename session failed"),
            )
        }
    }

    /**
     * Deletion goes through sessionListApi rather than the ChatV2Api used by the other two
     * methods. It succeeds only when the envelope reports success, and any returned data is
     * ignored.
     */
    override suspend fun deleteSession(sessionId: String): Result<Unit> {
        val requestSessionId = sessionId.trim()
        if (requestSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        return when (
            val result = try {
                sessionListApi.deleteSession(sessionId = requestSessionId)
            } catch (throwable: Throwable) {
                ApiResult.NetworkError(throwable)
            }
        ) {
            is ApiResult.Success -> {
                val envelope = result.data
                if (envelope.isSuccess) {
                    Result.success(Unit)
                } else {
                    Result.failure(
                        IllegalStateException(
                            envelope.errorMessage ?: "delete session failed",
                        ),
                    )
                }
            }

            is ApiResult.ApiError -> Result.failure(
                result.throwable ?: IllegalStateException("delete session failed"),
            )

            is ApiResult.NetworkError -> Result.failure(
                result.throwable ?: IllegalStateException("delete session failed"),
            )

            is ApiResult.UnexpectedError -> Result.failure(
                result.throwable ?: IllegalStateException("delete session failed"),
            )
        }
    }

    private companion object {
        // Trims a title, treating null as empty.
        fun normalizeTitle(value: String?): String = value?.trim().orEmpty()
    }
}
