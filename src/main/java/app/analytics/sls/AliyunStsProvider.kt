/*
 * Caches a temporary STS credential fetched through AliyunStsApi and makes concurrent callers
 * share one network call instead of each starting their own. resolveCredential and
 * refreshCredential each publish a CompletableDeferred under the mutex. The caller that created it
 * does the call outside the lock, then under the lock stores any result in cachedCredential,
 * clears the slot and completes the deferred that the other callers await.
 * getValidCachedCredential and getCredentialWithin never start a request. Every expiry check reads
 * the injected clock.
 */
package app.analytics.sls

import app.landemex.LogRegistry
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.client.analytics.AliyunStsResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.time.Clock

class AliyunStsProvider(
    private val api: AliyunStsApi,
    private val clock: Clock
) {
    @Volatile
    private var cachedCredential: AliyunStsCredential? = null

    // 复用飞行中的请求，避免并发调用重复触发网络请求。
    @Volatile
    private var inFlightRequest: CompletableDeferred<AliyunStsCredential?>? = null

    /**
     * Kept apart from inFlightRequest, so a forced refresh never joins a plain resolve and a
     * resolve never joins a refresh.
     */
    @Volatile
    private var inFlightRefresh: CompletableDeferred<AliyunStsCredential?>? = null

    private val mutex = Mutex()

    /**
     * 获取缓存的有效凭证（不触发任何网络请求）
     */
    fun getValidCachedCredential(): AliyunStsCredential? {
        val cached = cachedCredential
        // A null cache gives null here, because null == false is false.
        return if (cached?.isExpired(clock.millis()) == false) cached else null
    }

    /**
     * 限时获取凭证，不主动发起请求
     *
     * 有缓存且未过期：直接返回
     * 有请求正在进行：等待，但超时后放弃
     * 无缓存、无请求：返回 null
     */
    suspend fun getCredentialWithin(timeoutMs: Long): AliyunStsCredential? {
        val existing = cachedCredential
        if (existing != null && !existing.isExpired(clock.millis())) return existing

        val deferred = inFlightRequest
        if (deferred != null) {
            // On timeout only this wait is cancelled and null is returned; the shared request
            // keeps running. Only inFlightRequest is checked, so a running refreshCredential is
            // not awaited.
            return withTimeoutOrNull(timeoutMs) { deferred.await() }
        }

        return null
    }

    suspend fun getCredential(): AliyunStsCredential? = resolveCredential(forceRefresh = false)

    suspend fun refreshCredential(): AliyunStsCredential? {
        // The first caller creates and publishes the deferred and gets true; later callers get the
        // same deferred with false and only wait for it.
        val (refreshDeferred, ownRefresh) = mutex.withLock {
            val existingRefresh = inFlightRefresh
            if (existingRefresh != null) {
                existingRefresh to false
            } else {
                CompletableDeferred<AliyunStsCredential?>().also { inFlightRefresh = it } to true
            }
        }

        if (!ownRefresh) {
            // 另一个强刷请求已经在飞行中，等待其结果
            return refreshDeferred.await()
        }

        // The call runs outside the mutex, so other callers can still take the lock and join this
        // refresh while it is pending.
        var refreshedCredential = requestStsCredential(forceRefresh = true)
        if (refreshedCredential == null) {
            // refresh 接口未拿到凭证时，退回普通获取接口。
            refreshedCredential = requestStsCredential(forceRefresh = false)
        }

        mutex.withLock {
            // A null result leaves the previous cached credential in place instead of clearing it.
            refreshedCredential?.let { cachedCredential = it }
            // The identity check clears the slot only if it still holds the deferred this call
            // created.
            if (inFlightRefresh === refreshDeferred) {
                inFlightRefresh = null
            }
            refreshDeferred.complete(refreshedCredential)
        }

        return refreshDeferred.await()
    }


    /**
     * 统一入口：根据缓存状态决定是否触发请求、是否等待。
     *
     * - 缓存存在、非强刷且未临近过期：直接返回缓存。
     * - 已有请求在飞行中：等待该请求结果。
     * - 否则发起新请求；强刷或已有缓存时走 refresh 接口。请求失败时回退到未过期的缓存。
     */
    suspend fun resolveCredential(forceRefresh: Boolean): AliyunStsCredential? {
        val current = cachedCredential
        // Lock-free fast path: a cached credential that is not near expiry is returned without any
        // locking.
        if (current != null && !forceRefresh && !current.isNearExpiry(clock.millis())) {
            return current
        }

        val (requestToAwait, shouldStart, needRefresh) = mutex.withLock {
            val stillCurrent = cachedCredential
            // Checks again under the lock because another caller may have filled the cache while
            // this one waited. Returning from inside withLock releases the lock.
            if (stillCurrent != null && !forceRefresh && !stillCurrent.isNearExpiry(clock.millis())) {
                return stillCurrent
            }

            val pending = inFlightRequest
            if (pending != null) {
                Triple(pending, false, false) // 复用已有请求，避免重复向后端请求 STS。
            } else {
                // For example, a cached credential that is near expiry with forceRefresh false
                // gives refresh true, so api.refresh is called. With no cache, api.get is called.
                val refresh = forceRefresh || (cachedCredential != null)
                val newRequest = CompletableDeferred<AliyunStsCredential?>()
                inFlightRequest = newRequest
                Triple(newRequest, true, refresh)
            }
        }

        if (!shouldStart) {
            return requestToAwait.await()
        }

        val newCredential = requestStsCredential(forceRefresh = needRefresh)
        mutex.withLock {
            newCredential?.let { cachedCredential = it }
            if (inFlightRequest === requestToAwait) {
                inFlightRequest = null
            }
            // If the request failed, waiters get the old credential only while it is unexpired. A
            // near-expiry credential is still returned, but an expired one gives null.
            requestToAwait.complete(newCredential ?: cachedCredential?.takeIf { !it.isExpired(clock.millis()) })
        }

        return requestToAwait.await()
    }

    private suspend fun requestStsCredential(forceRefresh: Boolean): AliyunStsCredential? {
        // Any thrown exception is logged as a warning to every registered logger, and the method
        // returns null.
        val response = runCatching { if (forceRefresh) api.refresh() else api.get() }
            .getOrElse { error ->
                if ((LogRegistry.isEnabled() || LogRegistry.isDebugBuild) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger ->
                        logger.w(TAG, "Aliyun STS ${if (forceRefresh) "refresh" else "get"} request failed", error)
                    }
                }
                return null
            }

        return response.toCredential(clock.millis()).also {
            if (it == null && (LogRegistry.isEnabled() || LogRegistry.isDebugBuild) && LogRegistry.loggers().isNotEmpty()) {
                // 只记录响应类型，避免把密钥或令牌写进日志
                val responseType = response?.javaClass?.simpleName
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        TAG,
                        "Aliyun STS ${if (forceRefresh) "refresh" else "get"} returned no credential: $responseType",
                        null
                    )
                }
            }
        }
    }

    private fun ApiResult<ApiResponse<AliyunStsResponse>>?.toCredential(nowMs: Long): AliyunStsCredential? {
        // Each failed step gives null: a non-Success result, a missing body, a body that is not
        // successful, or missing data.
        val success = this as? ApiResult.Success ?: return null
        val body = success.data ?: return null
        if (!body.isSuccess) return null
        val raw = body.data ?: return null
        if (raw.accessKeyId.isBlank() || raw.accessKeySecret.isBlank() || raw.securityToken.isBlank()) {
            return null
        }
        // A lifetime of zero or less is rejected. Expiry is measured from local time, so now
        // 1_000_000 ms plus 3600 s gives 4_600_000 ms.
        if (raw.expireSeconds <= 0L) return null
        return AliyunStsCredential(
            accessKeyId = raw.accessKeyId,
            accessKeySecret = raw.accessKeySecret,
            securityToken = raw.securityToken,
            expiresAtMillis = nowMs + raw.expireSeconds * 1000L
        )
    }

    /**
     * Uses the near-expiry test, not hard expiry, so callers can renew a credential before it
     * stops working.
     */
    fun shouldRefresh(credential: AliyunStsCredential): Boolean {
        return credential.isNearExpiry(clock.millis())
    }

    private companion object {
        const val TAG = "AliyunStsCredential"
    }
}
