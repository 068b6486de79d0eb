/*
 * Keeps an in-memory cache of website publish info per scope (session plus optional website id)
 * and one auth status per session, both fed from the remote website API. Each operation first
 * takes a write token holding the next sequence number for its scope or session. It then makes the
 * network call outside the lock and writes to the cache only if no later token has been issued
 * since. Otherwise it returns what the cache already holds. Auth status is stored once per session
 * and copied into every cached scope of that session, and all four maps are touched only while
 * holding one lock.
 */
package com.altavik.shared.artifact.internal.website

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import app.artifact7.ArtifactStateException
import java.util.concurrent.CancellationException
import app.landemex.LogRegistry
import app.publish.website.ArtifactWebsitePublishInfo
import app.publish.website.RemoteApi
import app.publish.website.WebsiteArtifactApi

/**
 * Implements RemoteApi over WebsiteArtifactApi; failed responses surface as exceptions from
 * checkResponse or unwrapResponse, so each cache write follows the successful call whose data it
 * records.
 */
class WebsitePublishManager(
    private val api: WebsiteArtifactApi,
) : RemoteApi {
    /**
     * Single monitor guarding all four maps below; applyAuthToScope relies on its callers already
     * holding it.
     */
    private val lock = Any()
    /**
     * Cached publish info; a session-wide entry uses a scope whose websiteId is null, alongside
     * entries for specific websites of the same session.
     */
    private val infoByScope = mutableMapOf<ArtifactWebsiteScope, ArtifactWebsitePublishInfo>()
    /**
     * Latest known auth status per trimmed session id; when present it overrides the authStatus of
     * any info written to the cache.
     */
    private val authStatusBySession = mutableMapOf<String, ShareScope>()
    /**
     * Last publish-token sequence issued per scope; a token is current only while its sequence
     * still equals this value.
     */
    private val scopeSequences = mutableMapOf<ArtifactWebsiteScope, Long>()
    /**
     * Last auth-token sequence issued per session, used by the auth writers the same way
     * scopeSequences is used for publish info.
     */
    private val sessionSequences = mutableMapOf<String, Long>()

    override fun register(info: ArtifactWebsitePublishInfo) {
        // Trimming here keeps cache keys consistent with the trimmed ids used by login; a blank id
        // is silently ignored.
        val sessionId = info.sessionId.trim()
        if (sessionId.isBlank()) return
        val scope = ArtifactWebsiteScope.create(
            sessionId = sessionId,
            websiteId = info.websiteId,
        )
        synchronized(lock) {
            // Bumping the sequence makes any request already in flight for this scope stale, so
            // its later result cannot overwrite the info registered here.
            scopeSequences[scope] = (scopeSequences[scope] ?: 0L) + 1L
            // An auth status already known for the session wins; the incoming one is kept only for
            // the session's first registration.
            val authStatus = authStatusBySession.getOrPut(sessionId) { info.authStatus }
            infoByScope[scope] = info.copy(
                sessionId = sessionId,
                authStatus = authStatus,
                websiteId = scope.websiteId,
            )
        }
    }

    override suspend fun invokeWithInput(
        scope: ArtifactWebsiteScope,
        visibility: BadgeVisibility,
    ): ArtifactWebsitePublishInfo? {
        // The token is taken before the network call, so any request on this scope that starts
        // later supersedes this one.
        val token = nextPublishToken(scope)
        val response = api.updateWatermark(
            ArtifactWebsiteWatermarkBody(
                sessionId = scope.sessionId,
                hiddenWatermark = visibility.code,
                websiteId = scope.websiteId,
            ),
        )
        checkResponse(response, "website_watermark_update")
        // If no entry exists yet, a fresh one is built for the scope; if the token went stale, the
        // current cached value is returned unchanged.
        return updateCachedInfo(token) { info, authStatus ->
            (info ?: ArtifactWebsitePublishInfo(
                sessionId = scope.sessionId,
                authStatus = authStatus,
                websiteId = scope.websiteId,
            )).copy(hiddenWatermark = visibility)
        }
    }

    override suspend fun fetch(
        scope: ArtifactWebsiteScope,
        subDomain: String,
    ): ArtifactWebsiteDomainUpdateResponse {
        val safeSubDomain = subDomain.trim()
        // Blank or whitespace-only input fails with IllegalArgumentException before any token is
        // taken or request is sent.
        require(safeSubDomain.isNotBlank()) {
            "sub_domain is empty"
        }
        val token = nextPublishToken(scope)
        val response = api.updateDomain(
            ArtifactWebsiteDomainUpdateBody(
                sessionId = scope.sessionId,
                subDomain = safeSubDomain,
                websiteId = scope.websiteId,
            ),
        )
        val data = unwrapResponse(response, "website_domain_update")
        // Only a response marked valid touches the cache; an invalid one is still returned to the
        // caller so it can inspect it.
        if (data.valid) {
            val cached = updateCachedInfo(token) { info, authStatus ->
                val previous = info ?: ArtifactWebsitePublishInfo(
                    sessionId = scope.sessionId,
                    authStatus = authStatus,
                    websiteId = scope.websiteId,
                )
                // Each field falls back in order: the response value, then the requested or cached
                // value. Example: empty showPubUrl with showPreviewUrl "p" stores "p"; both empty
                // keeps the cached showPubUrl.
                previous.copy(
                    subDomain = data.subDomain.ifBlank { safeSubDomain },
                    publishDomain = data.publishDomain.ifBlank { info?.publishDomain.orEmpty() },
                    showPubUrl = data.showPubUrl.ifBlank { data.showPreviewUrl }.ifBlank { info?.showPubUrl.orEmpty() },
                    isRemoteResolved = true,
                )
            }
            // The message is built only when logging is on and at least one logger is registered.
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message =
                    "event=update_domain_cache sessionId=${scope.sessionId} websiteId=${scope.websiteId.orEmpty()} " +
                        "requested=$safeSubDomain responseSubDomain=${data.subDomain} publishDomainSet=${data.publishDomain.isNotBlank()} " +
                        "showPubUrlSet=${data.showPubUrl.isNotBlank()} showPreviewUrlSet=${data.showPreviewUrl.isNotBlank()} " +
                        cached?.let { describeInfo(it) }.orEmpty()
                for (logger in LogRegistry.loggers) {
                    logger.d(TAG, message, null)
                }
            }
        }
        return data
    }

    override suspend fun sync(
        scope: ArtifactWebsiteScope,
        fallbackFileId: String,
    ): ArtifactWebsitePublishInfo? {
        // Delegates to deleteField with no target version, so mergeInfo always keys the result by
        // the given scope.
        return deleteField(scope, fallbackFileId, "")
    }

    override suspend fun upload(
        scope: ArtifactWebsiteScope,
        fallbackFileId: String,
    ): ArtifactWebsitePublishInfo? {
        // Delegates to updateField with no target version, which also refreshes the session's auth
        // status.
        return updateField(scope, fallbackFileId, "")
    }

    override suspend fun login(
        sessionId: String,
        authStatus: ShareScope,
    ): ArtifactWebsitePublishInfo? {
        val safeSessionId = sessionId.trim()
        require(safeSessionId.isNotBlank()) {
            "session_id is empty"
        }
        // The auth token is taken before the call, so a later login or refresh for the same
        // session makes this result stale.
        val token = nextAuthToken(safeSessionId)
        val response = api.updateSessionAuth(
            ArtifactWebsiteSessionAuthUpdateBody(
                sessionId = safeSessionId,
                authStatus = authStatus.code,
            ),
        )
        checkResponse(response, "website_session_auth_update")
        return applySessionAuth(token, authStatus)
    }

    /**
     * Read-only lookup with no network call; returns null when nothing is cached for exactly this
     * scope.
     */
    override fun openSession(scope: ArtifactWebsiteScope): ArtifactWebsitePublishInfo? {
        return synchronized(lock) {
            infoByScope[scope]
        }
    }

    override suspend fun handleEvent(request: ArtifactWebsiteUnpublishRequest): ArtifactWebsitePublishInfo? {
        val scope = request.scope
        val subDomain = request.subDomain.trim()
        require(subDomain.isNotBlank()) {
            "sub_domain is empty"
        }
        val token = nextPublishToken(scope)
        val response = api.takeWebsiteOffline(
            ArtifactWebsiteOfflineBody(
                sessionId = scope.sessionId,
                subDomain = subDomain,
                websiteId = scope.websiteId,
            ),
        )
        // The unpublish call must succeed before local state is cleared; a failure throws and
        // leaves the cache untouched.
        checkResponse(response, "website_unpublish")
        // Clears every publish field and marks the entry resolved, while the watermark and auth
        // status stay as cached.
        return updateCachedInfo(token) { info, authStatus ->
            (info ?: ArtifactWebsitePublishInfo(
                sessionId = scope.sessionId,
                authStatus = authStatus,
                websiteId = scope.websiteId,
            )).copy(
                publishFileId = "",
                publishVersionId = "",
                publishVersion = null,
                publishStatus = PublishStatus.Unpublished,
                subDomain = "",
                publishDomain = "",
                showPubUrl = "",
                isRemoteResolved = true,
            )
        }
    }

    override suspend fun updateField(
        scope: ArtifactWebsiteScope,
        fallbackFileId: String,
        targetVersionId: String,
    ): ArtifactWebsitePublishInfo? {
        // Both tokens are taken up front, so this refresh supersedes earlier publish and auth
        // requests for the scope and session.
        val token = nextPublishToken(scope)
        val authToken = nextAuthToken(scope.sessionId)
        // Detail failures are captured rather than thrown, so the auth query below still runs;
        // cancellation is rethrown at once so coroutine cancellation is not swallowed.
        val detailResult: Result<ArtifactWebsitePublishInfo?> = try {
            Result.success(
                resolveSessionDetail(
                    token = token,
                    scope = scope,
                    fallbackFileId = fallbackFileId,
                    targetVersionId = targetVersionId,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        var remoteInfo = detailResult.getOrNull()?.let { mergeInfo(token, it, targetVersionId) }
        // A failed auth query is tolerated and leaves the cached auth status as it was.
        val authStatus: ShareScope? = try {
            fetchSessionAuth(authToken)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        authStatus?.let { resolveAuthStatus(authToken, it) }
        // The detail failure is rethrown only after any auth update has been applied.
        detailResult.exceptionOrNull()?.let { throw it }
        // Re-reads the cache under the scope the merge actually wrote to, so auth applied after
        // the merge is reflected; if that entry is missing, the merged value is used.
        val resolvedInfo = remoteInfo?.let { resolved ->
            openSession(
                scope = ArtifactWebsiteScope.create(
                    sessionId = resolved.sessionId,
                    websiteId = resolved.websiteId,
                ),
            ) ?: resolved
        } ?: remoteInfo
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "event=refresh_publish_settings_result sessionId=${scope.sessionId} websiteId=${scope.websiteId.orEmpty()} " +
                    "fallbackFileId=$fallbackFileId targetVersionId=$targetVersionId auth=$authStatus " +
                    resolvedInfo?.let { describeInfo(it) }.orEmpty()
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
        return resolvedInfo
    }

    override suspend fun deleteField(
        scope: ArtifactWebsiteScope,
        fallbackFileId: String,
        targetVersionId: String,
    ): ArtifactWebsitePublishInfo? {
        val token = nextPublishToken(scope)
        // Unlike updateField, a detail failure propagates directly and no auth status is queried.
        val remoteInfo = mergeInfo(
            token = token,
            info = resolveSessionDetail(
                token = token,
                scope = scope,
                fallbackFileId = fallbackFileId,
                targetVersionId = targetVersionId,
            ),
            targetVersionId = targetVersionId,
        )
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "event=sync_session_result sessionId=${scope.sessionId} websiteId=${scope.websiteId.orEmpty()} " +
                    "fallbackFileId=$fallbackFileId ${remoteInfo?.let { describeInfo(it) }.orEmpty()}"
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
        return remoteInfo
    }

    override suspend fun close(request: ArtifactWebsitePublishRequest): ArtifactWebsitePublishInfo? {
        val scope = request.scope
        // The token is taken before publishing, and the same token guards the follow-up detail
        // read, so one sequence covers both calls.
        val token = nextPublishToken(scope)
        val response = api.publishWebsite(
            ArtifactWebsitePublishBody(
                sessionId = scope.sessionId,
                relationId = request.relationId,
                version = request.version,
                hiddenWatermark = request.hiddenWatermark.code,
                subDomain = request.subDomain.ifBlank { null },
                websiteId = scope.websiteId,
            ),
        )
        checkResponse(response, "website_publish")
        // Publish info is re-read from the server instead of being built from the request, and no
        // target version is passed, so the entry stays under the request's scope.
        return mergeInfo(token, resolveSessionDetail(token, scope, request.fallbackFileId))
    }

    /**
     * Increments and returns the per-session sequence atomically under the lock; the first token
     * for a session gets sequence 1.
     */
    private fun nextAuthToken(sessionId: String): AuthCacheWriteToken {
        return synchronized(lock) {
            val sequence = (sessionSequences[sessionId] ?: 0L) + 1L
            sessionSequences[sessionId] = sequence
            AuthCacheWriteToken(
                sessionId = sessionId,
                sequence = sequence,
            )
        }
    }

    /**
     * Writes auth for the session when the token is current, then returns the session-wide entry
     * with websiteId null, creating it if absent. A stale token returns that entry unchanged,
     * possibly null.
     */
    private fun applySessionAuth(
        token: AuthCacheWriteToken,
        authStatus: ShareScope,
    ): ArtifactWebsitePublishInfo? {
        return synchronized(lock) {
            val scope = ArtifactWebsiteScope.create(
                sessionId = token.sessionId,
                websiteId = null,
            )
            val currentSequence = sessionSequences[token.sessionId]
            if (currentSequence != token.sequence) {
                return infoByScope[scope]
            }
            authStatusBySession[token.sessionId] = authStatus
            infoByScope.putIfAbsent(
                scope,
                ArtifactWebsitePublishInfo(
                    sessionId = token.sessionId,
                    authStatus = authStatus,
                ),
            )
            applyAuthToScope(token.sessionId, authStatus)
            infoByScope[scope]
        }
    }

    /**
     * Returns the status actually in effect: the given one if the token is current, otherwise the
     * stored session value, then the session-wide entry's value, then ShareScope.Link.
     */
    private fun resolveAuthStatus(
        token: AuthCacheWriteToken,
        authStatus: ShareScope,
    ): ShareScope {
        return synchronized(lock) {
            val currentSequence = sessionSequences[token.sessionId]
            if (currentSequence != token.sequence) {
                return authStatusBySession[token.sessionId]
                    ?: infoByScope[ArtifactWebsiteScope.create(token.sessionId, null)]?.authStatus
                    ?: ShareScope.Link
            }
            authStatusBySession[token.sessionId] = authStatus
            applyAuthToScope(token.sessionId, authStatus)
            authStatus
        }
    }

    /**
     * Same scheme as nextAuthToken, but keyed by scope; register bumps the same counter.
     */
    private fun nextPublishToken(scope: ArtifactWebsiteScope): PublishCacheWriteToken {
        return synchronized(lock) {
            val sequence = (scopeSequences[scope] ?: 0L) + 1L
            scopeSequences[scope] = sequence
            PublishCacheWriteToken(
                scope = scope,
                sequence = sequence,
            )
        }
    }

    /**
     * Stores detail-derived info when the token is current and returns null when info is null. A
     * stale token returns the cached value for the token's scope. Auth from authStatusBySession
     * overrides the value in info.
     */
    private fun mergeInfo(
        token: PublishCacheWriteToken,
        info: ArtifactWebsitePublishInfo?,
        targetVersionId: String = "",
    ): ArtifactWebsitePublishInfo? {
        return synchronized(lock) {
            if (info == null) {
                return@synchronized null
            }
            val currentSequence = scopeSequences[token.scope]
            if (currentSequence != token.sequence) {
                return infoByScope[token.scope]
            }
            val websiteId = info.websiteId
            // A website-less scope with a target version is rekeyed by the website id from the
            // detail. Example: token scope (s1, null), targetVersionId "v2", detail websiteId "w9"
            // writes to (s1, "w9"). The staleness check still used (s1, null).
            val effectiveScope = if (
                token.scope.websiteId == null &&
                targetVersionId.trim().isNotBlank() &&
                !websiteId.isNullOrBlank()
            ) {
                ArtifactWebsiteScope.create(
                    sessionId = token.scope.sessionId,
                    websiteId = websiteId,
                )
            } else {
                token.scope
            }
            val merged = info.copy(
                sessionId = token.scope.sessionId,
                authStatus = authStatusBySession[token.scope.sessionId] ?: info.authStatus,
                websiteId = effectiveScope.websiteId,
            )
            infoByScope[effectiveScope] = merged
            merged
        }
    }

    // Writes only when no newer request for the same scope has started since the token was taken.
    private fun updateCachedInfo(
        token: PublishCacheWriteToken,
        transform: (
            current: ArtifactWebsitePublishInfo?,
            authStatus: ShareScope,
        ) -> ArtifactWebsitePublishInfo,
    ): ArtifactWebsitePublishInfo? {
        return synchronized(lock) {
            val current = infoByScope[token.scope]
            val currentSequence = scopeSequences[token.scope]
            if (currentSequence != token.sequence) {
                return@synchronized current
            }
            val authStatus = authStatusBySession[token.scope.sessionId]
                ?: current?.authStatus
                ?: ShareScope.Link
            // Identity and auth fields are forced from the token and resolved auth, so transform
            // cannot change them.
            val updated = transform(current, authStatus).copy(
                sessionId = token.scope.sessionId,
                authStatus = authStatus,
                websiteId = token.scope.websiteId,
            )
            infoByScope[token.scope] = updated
            updated
        }
    }

    /**
     * Caller must hold the lock. Matching keys are collected into a list before values are
     * replaced, so the loop does not walk the live key set.
     */
    private fun applyAuthToScope(sessionId: String, authStatus: ShareScope) {
        infoByScope.keys.filter { it.sessionId == sessionId }.forEach { scope ->
            infoByScope[scope] = infoByScope.getValue(scope).copy(authStatus = authStatus)
        }
    }

    /**
     * Throws on any failed or empty response; updateField turns that into a null status.
     */
    private suspend fun fetchSessionAuth(token: AuthCacheWriteToken): ShareScope {
        val response = api.querySessionAuth(ArtifactWebsiteSessionAuthBody(token.sessionId))
        return unwrapResponse(response, "website_session_auth").toAuthStatus()
    }

    private suspend fun resolveSessionDetail(
        token: PublishCacheWriteToken,
        scope: ArtifactWebsiteScope,
        fallbackFileId: String,
        targetVersionId: String = "",
    ): ArtifactWebsitePublishInfo? {
        // The network call runs without the lock; the lock is taken only to snapshot cached info
        // and auth afterward.
        val response = api.querySessionDetail(
            ArtifactWebsiteSessionDetailBody(
                sessionId = scope.sessionId,
                websiteId = scope.websiteId,
            ),
        )
        val detail = unwrapResponse(response, "website_detail_by_session")
        val (cachedInfo, authStatus) = synchronized(lock) {
            val info = infoByScope[token.scope]
            // Auth falls back from the session map to the cached entry to ShareScope.Link.
            val auth = authStatusBySession[token.scope.sessionId] ?: info?.authStatus ?: ShareScope.Link
            info to auth
        }
        // When buildPublishInfo yields null, the result is null and mergeInfo leaves the cache
        // untouched.
        return ArtifactWebsitePublishChecker.buildPublishInfo(
            scope = scope,
            detail = detail,
            authStatus = authStatus,
            fallbackFileId = fallbackFileId,
            targetVersionId = targetVersionId,
        )?.preserveWatermark(cachedInfo)
    }

    /**
     * Server-reported failures become ArtifactStateException carrying the server code, while
     * transport and unexpected failures become IllegalStateException. The label names the
     * operation in fallback messages.
     */
    private fun <T> checkResponse(result: ApiResult<ApiResponse<T>>, label: String) {
        when (result) {
            is ApiResult.Success -> {
                val response = result.data
                if (!response.isSuccess) {
                    throw ArtifactStateException(
                        errorCode = response.code,
                        message = response.errorMessage ?: "$label code=${response.code}",
                    )
                }
            }

            is ApiResult.ApiError -> throw ArtifactStateException(
                errorCode = result.code,
                message = result.message ?: "$label http=${result.httpCode}",
            )

            is ApiResult.NetworkError -> throw IllegalStateException(
                "$label network: ${result.exception.message.orEmpty()}",
            )

            is ApiResult.UnexpectedError -> throw IllegalStateException(
                "$label unexpected: ${result.throwable.message.orEmpty()}",
            )
        }
    }

    /**
     * Same error mapping as checkResponse, but it also throws when a successful response has no
     * data, so callers always get a non-null payload.
     */
    private fun <T> unwrapResponse(result: ApiResult<ApiResponse<T>>, label: String): T {
        return when (result) {
            is ApiResult.Success -> {
                val response = result.data
                if (!response.isSuccess) {
                    throw ArtifactStateException(
                        errorCode = response.code,
                        message = response.errorMessage ?: "$label code=${response.code}",
                    )
                }
                response.data ?: throw ArtifactStateException(
                    errorCode = response.code,
                    message = "$label data empty",
                )
            }

            is ApiResult.ApiError -> throw ArtifactStateException(
                errorCode = result.code,
                message = result.message ?: "$label http=${result.httpCode}",
            )

            is ApiResult.NetworkError -> throw IllegalStateException(
                "$label network: ${result.exception.message.orEmpty()}",
            )

            is ApiResult.UnexpectedError -> throw IllegalStateException(
                "$label unexpected: ${result.throwable.message.orEmpty()}",
            )
        }
    }

    /**
     * A detail reporting DefaultVisible does not override a different watermark already cached;
     * any non-default value from the server is kept as is.
     */
    private fun ArtifactWebsitePublishInfo.preserveWatermark(
        previous: ArtifactWebsitePublishInfo?,
    ): ArtifactWebsitePublishInfo {
        val previousWatermark = previous?.hiddenWatermark ?: BadgeVisibility.DefaultVisible
        return if (hiddenWatermark == BadgeVisibility.DefaultVisible && previousWatermark != BadgeVisibility.DefaultVisible) {
            copy(hiddenWatermark = previousWatermark)
        } else {
            this
        }
    }

    /**
     * Logs only whether domains and URLs are set, not their values; subdomain, version, file id,
     * auth and watermark are logged in full.
     */
    private fun describeInfo(info: ArtifactWebsitePublishInfo): String {
        return "status=${info.publishStatus} subDomain=${info.subDomain} " +
            "publishDomainSet=${info.publishDomain.isNotBlank()} showPubUrlSet=${info.showPubUrl.isNotBlank()} " +
            "displayUrlSet=${info.displayUrl.isNotBlank()} publishedUrlSet=${info.publishUrl.isNotBlank()} " +
            "version=${info.publishVersion} versionId=${info.publishVersionId} fileId=${info.publishFileId} " +
            "remoteResolved=${info.isRemoteResolved} " +
            "auth=${info.authStatus} watermark=${info.hiddenWatermark}"
    }

    /**
     * Snapshot of a scope's sequence at the moment a request started; it is compared against
     * scopeSequences before any publish-info write.
     */
    private data class PublishCacheWriteToken(
        val scope: ArtifactWebsiteScope,
        val sequence: Long,
    )

    /**
     * Snapshot of a session's sequence at the moment a request started; it is compared against
     * sessionSequences before any auth write.
     */
    private data class AuthCacheWriteToken(
        val sessionId: String,
        val sequence: Long,
    )

    companion object {
        private const val TAG = "artifact.website.publish"
    }
}
