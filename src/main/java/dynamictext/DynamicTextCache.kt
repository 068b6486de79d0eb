/*
 * Serves text templates for the default locale. A lookup renders a cached template with its
 * arguments, or returns the caller's fallback while the text loads in the background. restoreCache
 * runs once to fill the cache from stored texts. Background prefetches wait until that restore has
 * finished, then sync keys through the repository and reload their texts. Cache updates are
 * followed by a version bump in a state flow, which makes observeText re-render. One mutex
 * serializes the restore and each sync, while a plain lock guards the fetch timestamps, backoff
 * states and in-flight keys.
 */
package dynamictext

import app.template3.ArgumentMismatch
import app.template3.MalformedTemplate
import app.template3.TextServiceApi
import app.template3.TemplateKey
import app.landemex.LogRegistry as Logger
import java.time.Clock
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DynamicTextCache internal constructor(
    private val repository: DynamicTextRepository,
    private val localeResolver: LocaleResolver,
    private val appVersionCodeProvider: AppVersionProvider,
    private val clock: Clock,
) : TextServiceApi {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val formatter = TemplateRenderer()
    /**
     * Entries are keyed by buildCacheKey, so the same template id is cached separately for each
     * locale.
     */
    private val textCache = LruTextCache(maxSize = 131072)
    private val mutex = Mutex()
    /**
     * Guards lastFetchedAt, retryStates and inFlightKeys; these are plain collections, so every
     * read and write of them happens inside synchronized(lock).
     */
    private val lock = Any()
    private val started = AtomicBoolean(false)
    /**
     * Completed once the restore coroutine ends, whether it succeeded or failed; prefetches await
     * it.
     */
    private val job = CompletableDeferred<Unit>()
    private val versionState = MutableStateFlow(0L)
    private val versionCounter = AtomicLong(0L)
    /**
     * Holds cache keys whose on-demand load is running, so a key is loaded only once at a time.
     */
    private val pendingKeys = Collections.synchronizedSet(mutableSetOf<String>())
    private val lastFetchedAt = mutableMapOf<String, Long>()
    private val retryStates = mutableMapOf<String, RetryState>()
    private val inFlightKeys = mutableSetOf<String>()
    /**
     * Template ids that have synced successfully; these may load on demand even when remoteEnabled
     * is false.
     */
    private val syncedKeys = Collections.synchronizedSet(mutableSetOf<String>())

    @Volatile
    private var remoteEnabled = false

    override fun restoreCache() {
        // Only the first caller launches the restore; later calls, including those made from
        // prefetchKey, return at once.
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            try {
                try {
                    mutex.withLock { fetchInitialState() }
                } catch (e: Throwable) {
                    // Errors are reported and swallowed, so the finally block still completes job.
                    rethrowFatal(e)
                    reportTaggedError(e, ERROR_DYNAMIC_TEXT_RESTORE_CACHE)
                }
            } finally {
                // Lets prefetches wait until the initial restore has finished.
                job.complete(Unit)
            }
        }
    }

    override fun observeText(
        key: TemplateKey,
        localFallback: String,
        arguments: List<Any>,
        onError: ((Throwable) -> Unit)?,
    ): Flow<String> {
        // Each version bump re-runs getText, and distinctUntilChanged drops emissions whose
        // rendered string is unchanged; getText's prefetch side effect runs on every bump.
        return versionState.map { getText(key, localFallback, arguments, onError) }.distinctUntilChanged()
    }

    fun getText(
        key: TemplateKey,
        localFallback: String,
        arguments: List<Any>,
        onError: ((Throwable) -> Unit)?,
    ): String {
        val locale = localeResolver.getDefaultLocale()
        val cacheKey = buildCacheKey(locale, key.id)
        val cached = textCache.get(cacheKey)
        // Runs on every lookup, hit or miss; keysToFetch's dedupe window and backoff keep this
        // from syncing on each call.
        prefetchKey(key)
        if (cached == null) {
            loadOnDemand(key.id, locale, cacheKey)
            // The loaded value reaches observers later, through the version bump in loadOnDemand.
            return localFallback
        }
        return when (val result = formatter.fillTemplate(cached, arguments)) {
            is RenderResult.Success -> result.value
            is RenderResult.CountMismatch -> {
                onError?.invoke(ArgumentMismatch(key, result.expectedCount, result.actualCount))
                localFallback
            }

            RenderResult.Malformed -> {
                onError?.invoke(MalformedTemplate(key))
                localFallback
            }
        }
    }

    private fun loadOnDemand(key: String, locale: String, cacheKey: String) {
        // Skips loading until restore finds valid metadata, unless this key has already synced.
        if (!remoteEnabled && !syncedKeys.contains(key)) return
        if (!TemplateKey.SUPPORTED.contains(key)) return
        // add returns false when a load for this cache key is already pending.
        if (!pendingKeys.add(cacheKey)) return
        scope.launch {
            try {
                val value = repository.queryCachedKeys(key, locale)
                // A null result leaves the cache unchanged and bumps no version.
                if (value != null) {
                    textCache.put(cacheKey, value)
                    bumpVersion()
                }
            } catch (e: Throwable) {
                rethrowFatal(e)
                reportTaggedError(e, ERROR_DYNAMIC_TEXT_LOAD_ON_DEMAND)
            } finally {
                // Clearing the key even on failure lets a later miss try again.
                pendingKeys.remove(cacheKey)
            }
        }
    }

    private fun prefetchKey(key: TemplateKey) {
        // Returned keys are already marked in flight, so the finally block below must remove them.
        val keysToFetch = keysToFetch(setOf(key.id), force = false)
        if (keysToFetch.isEmpty()) return
        // job completes only at the end of the restore, so the restore must be started here, or
        // await would never return.
        restoreCache()
        scope.launch {
            try {
                job.await()
                refreshKeys(keysToFetch)
            } finally {
                synchronized(lock) {
                    inFlightKeys.removeAll(keysToFetch)
                }
            }
        }
    }

    private fun keysToFetch(keys: Set<String>, force: Boolean): Set<String> {
        val now = clock.millis()
        val result = mutableSetOf<String>()
        synchronized(lock) {
            for (key in keys) {
                if (!TemplateKey.SUPPORTED.contains(key)) continue
                if (inFlightKeys.contains(key)) continue
                val last = lastFetchedAt[key]
                // For example, a key fetched one hour ago is skipped; once 24 hours have passed it
                // becomes eligible again.
                val recentlyFetched = last != null && now - last < PREFETCH_DEDUPE_MS
                // A key with no retry state compares against 0 and is never blocked.
                val blockedByBackoff = now < (retryStates[key]?.nextRetryAtMs ?: 0L)
                // force bypasses the dedupe window and backoff, but not the supported or in-flight
                // checks.
                if (force || (!recentlyFetched && !blockedByBackoff)) {
                    inFlightKeys.add(key)
                    result.add(key)
                }
            }
        }
        return result
    }
    
    private suspend fun refreshKeys(keys: Set<String>): FetchResult {
        try {
            val result = fetchRemoteKeys(keys)
            // A reported failure and a thrown error both advance the key's backoff.
            if (result is FetchResult.Failure) {
                recordFailures(keys, clock.millis())
            }
            return result
        } catch (e: Throwable) {
            rethrowFatal(e)
            reportTaggedError(e, ERROR_DYNAMIC_TEXT_REFRESH)
            recordFailures(keys, clock.millis())
            return FetchResult.Failure("refresh failed: ${messageOf(e)}")
        }
    }

    private fun recordFailures(keys: Set<String>, nowMs: Long) {
        synchronized(lock) {
            for (key in keys) {
                val previousFailures = retryStates[key]?.failureCount ?: 0
                val failureCount = previousFailures + 1
                // The delay is picked by previous failures and clamped to the last entry: 30 s
                // after the first failure, 60 s after the second, 5 min after the third, then 15
                // min for every later one.
                val backoff = RETRY_BACKOFF_MS[previousFailures.coerceAtMost(RETRY_BACKOFF_MS.lastIndex)]
                retryStates[key] = RetryState(failureCount, nowMs + backoff)
            }
        }
    }

    private suspend fun fetchRemoteKeys(keys: Set<String>): FetchResult {
        // Shares the restore's mutex, so a sync never overlaps the restore or another sync.
        return mutex.withLock {
            val now = clock.millis()
            val result = repository.syncTexts(
                keys = keys,
                languages = localeResolver.getFallbackChain(),
                appVersionCode = appVersionCodeProvider.getVersionCode(),
                lastSuccessAtMs = now,
            )
            // The return inside the Failure branch leaves fetchRemoteKeys directly and skips the
            // bookkeeping below.
            when (result) {
                is PushResult.Failure -> return FetchResult.Failure(result.reason)
                is PushResult.Success -> {
                    // Reloads the synced keys for the default locale; a null from the repository
                    // evicts the cached entry.
                    fetchLocaleTexts(localeResolver.getDefaultLocale(), keys)
                    synchronized(lock) {
                        for (key in keys) {
                            // The dedupe window starts from the time in the result, not from the
                            // local now.
                            lastFetchedAt[key] = result.lastSuccessAtMs
                            // A success clears the key's backoff, so its next failure starts again
                            // at 30 s.
                            retryStates.remove(key)
                        }
                    }
                    syncedKeys.addAll(keys)
                    if (result.timestampConflicts.isNotEmpty()) {
                        Logger.w(
                            "DynamicText",
                            "dynamic text timestamp conflicts keys=${result.timestampConflicts.sorted().joinToString()}",
                        )
                    }
                    if (result.olderRemoteKeys.isNotEmpty()) {
                        Logger.w(
                            "DynamicText",
                            "dynamic text older remote keys=${result.olderRemoteKeys.sorted().joinToString()}",
                        )
                    }
                }
            }
            FetchResult.Success
        }
    }

    private suspend fun fetchInitialState() {
        val locale = localeResolver.getDefaultLocale()
        val loadResult = repository.loadExistingTexts(locale, TemplateKey.SUPPORTED)
        // The cache is cleared even when metadata is invalid; lookups then return fallbacks until
        // keys sync.
        remoteEnabled = loadResult.metadataValid
        textCache.clear()
        if (loadResult.metadataValid) {
            val currentLocale = localeResolver.getDefaultLocale()
            for ((key, value) in loadResult.textsByKey.orEmpty()) {
                textCache.put(buildCacheKey(currentLocale, key), value)
            }
        }
        // Bumps even when nothing was loaded, so observers re-render against the cleared cache.
        bumpVersion()
    }

    private suspend fun fetchLocaleTexts(locale: String, keys: Set<String>) {
        for (key in keys) {
            val cacheKey = buildCacheKey(locale, key)
            val newText = repository.queryCachedKeys(key, locale)
            if (newText == null) {
                textCache.remove(cacheKey)
            } else {
                textCache.put(cacheKey, newText)
            }
        }
        // One bump after the whole loop, so observers re-render once per sync.
        bumpVersion()
    }

    private fun buildCacheKey(locale: String, key: String): String {
        // For example, locale "en" and key "title" give "en|title".
        return "$locale|$key"
    }

    private fun bumpVersion() {
        versionState.value = versionCounter.incrementAndGet()
    }

    companion object {
        private val RETRY_BACKOFF_MS = longArrayOf(30_000L, 60_000L, 5 * 60_000L, 15 * 60_000L)
    }

    private data class RetryState(
        val failureCount: Int,
        val nextRetryAtMs: Long,
    )
}

private const val ERROR_DYNAMIC_TEXT_REFRESH = "dynamic_text_refresh"

private const val ERROR_DYNAMIC_TEXT_RESTORE_CACHE = "dynamic_text_restore cache"

private const val ERROR_DYNAMIC_TEXT_LOAD_ON_DEMAND = "dynamic_text_load_on_demand"

/**
 * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
private val PREFETCH_DEDUPE_MS = 24L * 60L * 60L * 1000L
