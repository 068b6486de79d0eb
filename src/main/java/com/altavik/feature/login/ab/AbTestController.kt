/*
 * Keeps an A/B test feature config for the current account and answers feature lookups from it
 * through execute. The config is loaded from a one-day cache or fetched through the repository. A
 * fetch can be started by stop, by refreshNow, by start once the last sync is a day old, and by a
 * loop that fires at each local midnight; scheduleRefresh lets only one refresh job run at a time.
 * Account switches, login events, session end and the account service turning not ready reset the
 * config, drop the cache entry and bump requestCounter, so a fetch already in flight finds its
 * request stale and discards its result. The mutex guards the account id, config and counter while
 * they are checked or replaced, and readyState becomes true only after a cache hit or a successful
 * fetch.
 */
package com.altavik.feature.login.ab

import app.abtest.AbTestCache
import app.abtest.EnvironmentUtils
import app.abtest.FetchRequest
import app.abtest.coerceToTypeOf
import app.result.SdkApi
import app.result.DeviceInfo
import analytics3.AnalyticsFacade
import analytics3.EventType
import media.control.PlaybackController
import app.env.EnvironmentResolver
import app.events.LoginSucceededEvent
import app.events.SessionEndEvent
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import java.time.Clock
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.random.Random

class AbTestController(
    private val accountService: SdkApi,
    private val repository: AbTestRepository,
    private val store: AbTestCache,
    private val clock: Clock,
    private val envResolver: EnvironmentResolver,
    private val scope: CoroutineScope,
) : PlaybackController {

    /**
     * The one refresh that may be in flight; a forced reset cancels it.
     */
    private var refreshJob: Job? = null
    /**
     * Null before any account has been seen, and empty after session end or after the account
     * service turns not ready.
     */
    private var currentUserId: String? = null
    /**
     * Time of the last cache load or successful fetch; null after a reset, which makes start do
     * nothing.
     */
    private var lastSyncTime: Long? = null

    /**
     * Epoch for FetchRequest: it is raised by createRequest and resetState, and a request whose
     * epoch differs is stale.
     */
    private var requestCounter = 0
    private var checkJob: Job? = null

    /**
     * Source of the random jitter added to retry delays.
     */
    private var source: Random = Random

    private val readyState = MutableStateFlow(false)
    private val readyFlow = readyState.asStateFlow()
    private val mutex = Mutex()
    private var config = AbTestConfig.createDefault()

    private val localOverrides: MutableMap<String, Any> = LinkedHashMap()

    /**
     * Observers and the midnight loop start on scope as soon as the controller is built.
     */
    init {
        startObservers()
        startPeriodicCheck()
    }

    // A request is stale once a newer one was created, the account changed, or the account is no longer ready.
    private fun isStale(req: FetchRequest): Boolean {
        return req.epoch != requestCounter || getAccountId() != req.uid || !accountService.isReady
    }

    private fun scheduleRefresh(force: Boolean) {
        val existing = refreshJob
        // While a refresh is running, any new request is dropped, even a forced one, rather than
        // queued.
        if (existing?.isActive == true) return
        refreshJob = scope.launch { refreshConfig(force) }
    }

    private fun getMillisUntilMidnight(): Long {
        // Example: at 23:59:30.000 this returns 30000. The floor of 1 ms keeps the delay positive.
        val now: ZonedDateTime = clock.instant().atZone(clock.getZone())
        val nextMidnight: ZonedDateTime = now.toLocalDate()
            .plusDays(1)
            .atStartOfDay(clock.getZone())
        return Duration.between(now, nextMidnight)
            .toMillis()
            .coerceAtLeast(1L)
    }

    private suspend fun refreshConfig(force: Boolean) {
        // A return inside withLock leaves refreshConfig entirely, so no request is created and
        // nothing is fetched.
        val req = mutex.withLock {
            val accountId = getAccountId()
            if (accountId.isBlank() || !accountService.isReady) {
                resetState()
                currentUserId = accountId
                return
            }
            if (accountId != currentUserId) {
                val previousId = currentUserId
                // Only a switch from one known id to another resets state; a first account seen
                // after null keeps it.
                if (previousId != null && previousId != accountId) {
                    resetState()
                }
                currentUserId = accountId
            }
            // The cache check also installs the cached config and marks ready when it hits.
            if (!force && isCacheValid(accountId)) return
            // Raising the epoch here makes any older fetch stale.
            createRequest(accountId)
        }
        // The fetch runs outside the lock, so observers are not blocked during network waits;
        // staleness checks catch changes made meanwhile.
        applyRequest(req)
    }

    private fun isCacheValid(accountId: String): Boolean {
        val envelope: AbTestCacheEnvelope = store.readEnvelope(getCacheKey()) ?: return false
        // An envelope saved for another account is discarded, not just ignored.
        if (envelope.uid != accountId) {
            store.removeEnvelope(getCacheKey())
            return false
        }
        // Cached configs are valid for one day.
        val age: Long = clock.millis() - envelope.cachedAtMs
        // Negative age means the clock went back. For example, an envelope cached 23 h ago passes
        // and one cached 25 h ago fails, but the expired envelope is kept.
        if (age < 0 || age >= 86_400_000L) return false
        lastSyncTime = envelope.cachedAtMs
        config = envelope.config
        readyState.value = true
        return true
    }

    private fun startPeriodicCheck() {
        checkJob?.cancel()
        checkJob = scope.launch {
            while (true) {
                // Forces a refresh at each midnight in the clock's zone until scope is cancelled.
                delay(getMillisUntilMidnight())
                refreshNow()
            }
        }
    }

    private fun startObservers() {
        scope.launch {
            // Only a transition to not ready matters; ready values are ignored.
            accountService.dataSource
                .collect { isReady: Boolean ->
                    if (isReady) {
                        return@collect
                    }
                    mutex.withLock {
                        resetState(true)
                        currentUserId = ""
                    }
                }
        }
        scope.launch {
            EventBus.observe(
                LoginSucceededEvent::class.java
            ) { loginEvent: LoginSucceededEvent ->
                scope.launch {
                    val userId: String = loginEvent.suid ?: ""
                    mutex.withLock {
                        // This return only leaves the lock block, so stop below still runs for a
                        // blank or unchanged user.
                        if (userId.isBlank() || userId == currentUserId) {
                            return@withLock
                        }
                        val previousId = currentUserId
                        if (previousId != null && previousId != userId) {
                            resetState(true)
                        }
                        currentUserId = userId
                    }
                    // Schedules an unforced refresh, which stops early if the cache is still
                    // valid.
                    stop()
                }
            }
        }
        scope.launch {
            EventBus.observe(SessionEndEvent::class.java) {
                scope.launch {
                    mutex.withLock {
                        resetState(true)
                        currentUserId = ""
                    }
                }
            }
        }
    }

    override fun start() {
        // Refreshes only when a sync exists and is at least 24 h old.
        val last: Long? = lastSyncTime
        if (last != null) {
            val now: Long = clock.millis()
            if (now - last >= 86_400_000L) {
                refreshNow()
            }
        }
    }

    override fun execute(key: String, default: Any?): Any? {
        if (isOverrideEnabled()) {
            val overridden: Any? = localOverrides.get(key)
            val coerced: Any? = coerceToTypeOf(overridden, default)
            if (coerced != null) {
                return coerced
            }
        }
        // The config value is coerced to the type of default; if coercion yields null, the default
        // is returned. A missing feature is reported only once ready, so lookups before loading
        // emit no events.
        val value: Any? = config.getFeature(key)
        val coercedValue: Any? = coerceToTypeOf(value, default)
        if (coercedValue != null) {
            return coercedValue
        }
        if (isReady()) {
            trackFeatureMissing(key)
        }
        return default
    }

    override fun getName(): String? {
        return config.toHeaderString()
    }

    override fun getState(): StateFlow<Boolean?>? {
        return readyFlow
    }

    override fun stop() {
        // An unforced refresh: a valid cache entry for the account satisfies it without a fetch.
        scheduleRefresh(false)
    }

    override fun isReady(): Boolean {
        return readyState.value
    }

    private fun createRequest(accountId: String): FetchRequest {
        requestCounter++
        return FetchRequest(requestCounter, accountId)
    }

    private fun getCacheKey(): String {
        val envName: String = EnvironmentUtils.environmentName(envResolver.env)
        // The key depends only on the environment name; the owning account is checked through the
        // envelope's uid.
        return "ab_test.v1.cn.$envName"
    }

    private fun resetState(force: Boolean = false) {
        if (force) {
            refreshJob?.cancel()
            refreshJob = null
        }
        // Raising the epoch makes in-flight requests stale even when their job is not cancelled.
        requestCounter++
        lastSyncTime = null
        config = AbTestConfig.createDefault()
        readyState.value = false
        // Removing the entry makes the next refresh fetch from the network.
        store.removeEnvelope(getCacheKey())
    }

    private fun getAccountId(): String {
        val session: DeviceInfo? = accountService.getSessionStore()
        val brand: String? = session?.getBrand()
        // The account id is the session's brand, or empty when there is no session.
        return brand ?: ""
    }

    private fun trackExperimentShown() {
        AnalyticsFacade.track(
            eventName = "abtest_experiment_ui",
            type = EventType.SHOW,
            infoOrigin = "abtest",
            infoEntity = "experiment_ui",
            spec = mapOf(
                "ab_header" to config.abHeader,
                "features_count" to config.features.size
            )
        )
    }

    private fun trackFeatureMissing(key: String) {
        AnalyticsFacade.track(
            eventName = "abtest_experiment_ui_feature_value_not_fount",
            type = EventType.STATUS,
            infoOrigin = "abtest",
            infoEntity = "experiment_ui",
            spec = mapOf(
                "feature_key" to key,
                "error_type" to "FEATURE_VALUE_NOT_FOUNT"
            )
        )
    }

    private fun trackNetworkError(error: Any?) {
        AnalyticsFacade.track(
            eventName = "abtest_experiment_ui_network_error",
            type = EventType.STATUS,
            infoOrigin = "abtest",
            infoEntity = "experiment_ui",
            spec = mapOf(
                "error" to error?.toString().orEmpty()
            )
        )
    }

    // Fetches the config with up to three attempts, backing off with jitter between failures.
    private suspend fun applyRequest(req: FetchRequest) {
        var result: AbTestResult? = null
        var error: Any? = null
        for (attempt: Int in 0..2) {
            result = try {
                // Each attempt is limited to 10 s, and any thrown error, a timeout included,
                // becomes a Failure.
                withTimeout(10000L) { repository.fetchAbTestConfig() }
            } catch (throwable: Throwable) {
                AbTestResult.Failure(throwable)
            }
            // Checking after every attempt lets an abandoned request end early.
            if (isStale(req)) return
            if (result is AbTestResult.Success) break
            error = (result as AbTestResult.Failure).error
            if (attempt < 2) {
                // Attempt 0 waits 500 ms and attempt 1 waits 1000 ms, each plus 0–199 ms of
                // jitter; there is no wait after the third attempt.
                val backoff: Long = RETRY_DELAYS_MS[attempt] + source.nextLong(200L)
                delay(backoff)
                if (isStale(req)) return
            }
        }
        val success: AbTestResult.Success? = result as? AbTestResult.Success
        // The final check is made under the lock, so a reset cannot slip between the check and the
        // commit.
        mutex.withLock {
            if (isStale(req)) return
            if (success != null) {
                val now: Long = clock.millis()
                lastSyncTime = now
                config = success.config
                readyState.value = true
                // The timestamp and uid are stored so isCacheValid can check the entry's age and
                // owner.
                store.writeEnvelope(
                    getCacheKey(),
                    AbTestCacheEnvelope(now, req.uid, success.config)
                )
                trackExperimentShown()
            } else {
                // A failure keeps the previous config and ready state.
                trackNetworkError(error)
            }
        }
    }

    fun refreshNow() {
        scheduleRefresh(true)
    }

    fun isOverrideEnabled(): Boolean {
        return false
    }

    companion object {
        /**
         * One delay for each gap between the three attempts.
         */
        private val RETRY_DELAYS_MS: LongArray = longArrayOf(500L, 1000L)
    }

}
