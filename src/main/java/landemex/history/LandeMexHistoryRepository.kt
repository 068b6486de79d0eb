/*
 * Fetches chat session history pages from a remote message API and keeps a versioned local
 * snapshot cache for each scope. The three fetch methods ask for 50 messages with a different
 * cursor each time. They unwrap the result into a page DTO and pass it to the row mapper, along
 * with a mode that says whether the page replaces, appends to or prepends to what is shown. The
 * cache methods first check that the scope is valid, then load, save or delete through the DAO.
 * unwrapResponse turns every failed API result into either InvalidHistoryArgumentException or
 * HistoryIoException.
 */
package landemex.history

import app.cache3.ChatProjector
import app.cache3.LandeMexCacheScope
import app.cache3.LandeMexSessionSnapshot
import app.cache3.LandeMexSnapshotParser
import app.cache3.HistoryCacheDao
import app.cache3.ScopeProvider
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.LandeMexTurn
import app.ralvedor.SuggestionCard
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto
import java.time.Clock

internal class LandeMexHistoryRepository(
    private val api: LandeMexMessageApi,
    private val cacheDao: HistoryCacheDao,
    private val scopeProvider: ScopeProvider,
    private val adapter: HistoryRowMapper,
    private val clock: Clock,
) : SessionRepository {
    private val sessionState = LandeMexSnapshotParser()
    private val snapshotBuilder = ChatProjector()

    /**
     * Gets up to 50 messages after the `after` cursor and maps them to be appended to the current
     * projection.
     */
    suspend fun reconnectSession(sessionId: String, after: String): LandeMexHistoryPage {
        return adapter.mapPage(
            sessionId = sessionId,
            page = unwrapResponse(api.getMessages(sessionId = sessionId, limit = 50, after = after)),
            mode = ChatMode.ReconnectProjectionAppend,
        )
    }

    /**
     * Gets the first 50 messages with complete turns included and maps them to replace any local
     * content.
     */
    suspend fun fetchSession(sessionId: String): LandeMexHistoryPage {
        return adapter.mapPage(
            sessionId = sessionId,
            page = unwrapResponse(api.getMessages(sessionId = sessionId, limit = 50, includeCompleteTurn = true)),
            mode = ChatMode.InitialRemoteReplace,
        )
    }

    suspend fun createSession(sessionId: String, before: String): LandeMexHistoryPage {
        // The `before` turn is sent as before, and the page is mapped as older
        // content to prepend.
        val response = unwrapResponse(api.getMessages(sessionId = sessionId, limit = 50, before = before))
        return adapter.mapPage(
            sessionId = sessionId,
            page = response,
            mode = ChatMode.PrependOlder,
        )
    }

    /**
     * An invalid scope is skipped without error, so nothing is deleted for it.
     */
    override suspend fun deleteSession(scope: LandeMexCacheScope) {
        if (!scope.isValid()) return
        cacheDao.deleteSession(scope)
    }

    /**
     * Returns null if the scope is invalid, if nothing is cached, or if the snapshot fails the
     * version checks, so the caller has to fall back to a remote fetch.
     */
    suspend fun loadSessionHistory(scope: LandeMexCacheScope): LandeMexSessionSnapshot? {
        if (!scope.isValid()) return null
        val current = cacheDao.loadSnapshot(scope) ?: return null
        val session = current.session
        // Cached rows are only reused when they were written with schema version 4
        if (session.version != 4) return null
        // Every turn and item is checked as well as the session header, so one row with a payload
        // version other than 4 throws away the whole snapshot.
        if (current.turns.any { it.payloadVersion != 4 }) return null
        if (current.items.any { it.payloadVersion != 4 }) return null
        return sessionState.buildSessionSnapshot(session, current.turns, current.items)
    }

    override fun parseSessionKey(sessionId: String): LandeMexCacheScope {
        return scopeProvider.createScope(sessionId)
    }

    /**
     * Builds a projection stamped with the injected clock's current millis and saves it whole. An
     * invalid scope writes nothing.
     */
    override suspend fun syncMessages(
        scope: LandeMexCacheScope,
        title: String,
        turns: List<LandeMexTurn>,
        postRunProjections: List<SuggestionCard>,
        migrationState: LandeMexLegacyMigrationState?,
    ) {
        if (!scope.isValid()) return
        cacheDao.saveSnapshot(
            snapshotBuilder.buildProjection(
                scope = scope,
                title = title,
                turns = turns,
                postRunProjections = postRunProjections,
                migration = migrationState,
                updatedAt = clock.millis(),
            ),
        )
    }

    /**
     * Mapping: Success with isSuccess false gives InvalidHistoryArgumentException with the server
     * message or a fallback text. Success with null data gives the same. ApiError with code 503
     * gives HistoryIoException, while 404 gives InvalidHistoryArgumentException. NetworkError
     * gives HistoryIoException, and UnexpectedError gives InvalidHistoryArgumentException.
     */
    fun unwrapResponse(
        result: ApiResult<ApiResponse<LandeMexHistoryMessagePageDto>>,
    ): LandeMexHistoryMessagePageDto {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    throw InvalidHistoryArgumentException(
                        IllegalStateException(result.data.errorMessage ?: "code-native history api failed"),
                    )
                }
                result.data.data
                    ?: throw InvalidHistoryArgumentException(
                        IllegalStateException("code-native history api returned empty data"),
                    )
            }
            is ApiResult.ApiError -> throw if (result.httpCode >= 500) {
                HistoryIoException(result.exception)
            } else {
                InvalidHistoryArgumentException(result.exception)
            }
            is ApiResult.NetworkError -> throw HistoryIoException(result.exception)
            is ApiResult.UnexpectedError -> throw InvalidHistoryArgumentException(result.throwable)
        }
    }
}
