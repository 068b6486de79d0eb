/*
 * Serves a session's artifact list, using a local cache first and the network second.
 * listArtifacts reads the cache, and a non-empty cache answers unless forceRefresh is set.
 * Otherwise it calls the api and converts the response. A fresh result with no error is saved on
 * cacheWriteScope without waiting, and a failure returns cached rows with the error attached.
 * Results built from rows pass through clearFlaggedRows, which depends on the user's status. Cache
 * read and write failures are logged and never fail the call.
 */
package app.chat.artifact

import app.chat.api.ChatV2Api
import app.landemex.LogRegistry
import app.membership.FeedState
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import com.altavik.shared.chatv2.dto.ChatV2SessionArtifactsResponseDto
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArtifactRepositoryImpl(
    private val api: ChatV2Api,
    private val cache: ArtifactCache,
    private val userBenefitService: FeedState,
    private val cacheWriteScope: CoroutineScope,
) : ArtifactRepository {
    override suspend fun listArtifacts(
        sessionId: String,
        kind: String?,
        pageToken: String?,
        forceRefresh: Boolean,
    ): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> {
        val cached = readCache(sessionId)
        // An empty cache, including the empty fallback from a failed read, always leads to a
        // network call.
        if (!forceRefresh && cached.items.isNotEmpty()) {
            return cached.clearFlaggedRows()
        }

        return when (
            val result = api.getSessionArtifacts(
                sessionId = sessionId,
                type = kind.orEmpty(),
                status = "",
            )
        ) {
            is ApiResult.Success -> {
                val response = result.data
                val remote = response.toCachedArtifacts(cached)
                // Only a parsed success is written, so a fallback that carries an error never
                // overwrites the stored rows.
                if (remote.error == null && !remote.fromCache) {
                    // Launched so the caller does not wait on the write, which may finish after
                    // the result is returned.
                    cacheWriteScope.launch {
                        writeCache(sessionId, remote)
                    }
                }
                remote.clearFlaggedRows()
            }
            else -> {
                val throwable = result.throwable
                // With cached rows present, a failed request yields those stale rows plus the
                // error rather than an empty list.
                if (cached.items.isNotEmpty()) {
                    cached.copy(error = throwable).clearFlaggedRows()
                } else {
                    ChatV2SessionArtifactsResult(items = emptyList(), total = 0, fromCache = false, error = throwable)
                }
            }
        }
    }

    private suspend fun readCache(sessionId: String): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> =
        runCatching { cache.read(sessionId) }
            .getOrElse {
                // Cancellation is rethrown so that cancelling the caller is not treated as a cache
                // miss.
                if (it is CancellationException) throw it
                // Logs only when logging is enabled or forced and at least one logger is
                // registered.
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=my_works_cache_read_dispatch_failed sessionId=$sessionId"
                    for (logger in LogRegistry.loggers) {
                        logger.w("chat.shared.chatv2.cache", message, it)
                    }
                }
                // Empty items here make listArtifacts treat the read as a miss and fetch remotely.
                ChatV2SessionArtifactsResult(items = emptyList(), total = 0, fromCache = true)
            }

    private suspend fun writeCache(
        sessionId: String,
        result: ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>,
    ) {
        // A write failure is only logged, because the result has already been returned to the
        // caller.
        runCatching { cache.write(sessionId, result) }
            .onFailure {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message =
                        "event=my_works_cache_write_dispatch_failed sessionId=$sessionId total=${result.total} rows=${result.items.size}"
                    for (logger in LogRegistry.loggers) {
                        logger.w("chat.shared.chatv2.cache", message, it)
                    }
                }
            }
    }

    /**
     * A successful response with data becomes a fresh result. Anything else becomes an
     * IllegalStateException using the server's errorMessage or a default text, attached to cached
     * rows when there are any.
     */
    private fun ApiResponse<ChatV2SessionArtifactsResponseDto>.toCachedArtifacts(
        cached: ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>,
    ): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> {
        // Copying the property into a local value lets the null check smart-cast it.
        val data = data
        return if (isSuccess && data != null) {
            ChatV2SessionArtifactsResult(
                items = data.items,
                total = data.total,
                fromCache = false,
                nextPageToken = data.nextPageToken,
                latestVersionId = data.latestVersionId,
            )
        } else {
            val error = IllegalStateException(errorMessage ?: "artifact response data is invalid")
            if (cached.items.isNotEmpty()) {
                cached.copy(error = error)
            } else {
                ChatV2SessionArtifactsResult(items = emptyList(), total = 0, fromCache = false, error = error)
            }
        }
    }

    // Without the benefit, the soft-intercept flag is cleared on every row.
    private fun ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>.clearFlaggedRows(): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> {
        // Rows are returned unchanged unless the status is free.
        if (!userBenefitService.status.isFree) {
            return this
        }
        // Skips copying when no row is flagged, so the same instance is returned.
        if (items.none { it.softInterceptHit == true }) {
            return this
        }
        return copy(items = items.map { item ->
            if (item.softInterceptHit == true) {
                item.copy(softInterceptHit = false)
            } else {
                item
            }
        })
    }
}
