/*
 * Forwards analytics events to an Aliyun Log Service logstore through the SLS producer client,
 * which signs requests with short-lived STS credentials. start saves the config, builds the client
 * once and installs a credential: on the main thread only the provider's cached one, elsewhere one
 * waited for up to 1.5 s. Each send re-checks the client, may launch one background credential
 * refresh, then adds the event as a log. An auth-type result, from addLog or from the producer's
 * send callback, triggers a refresh limited to one every 30 s. The client, its producer config and
 * the applied credential are shared state written under lock.
 */
package app.analytics.sls

import android.app.Application
import android.os.Looper
import analytics3.AnalyticsConfig
import analytics3.AnalyticsEvent
import analytics3.AnalyticsSink
import analytics3.DestinationType
import app.landemex.LogRegistry
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The Application supplies the Hilt entry point for the STS provider and the filesDir that holds
 * the on-disk log buffer.
 */
class AliyunSlsAnalytics(
    private val app: Application
) : AnalyticsSink {
    private val id: String = "aliyun_sls"
    override fun destinationType(): DestinationType = DestinationType.DEFAULT

    private val lock = Any()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * True while a refreshCredentialAsync coroutine runs; the coroutine's finally block resets it,
     * so a failed fetch does not block later refreshes.
     */
    private val refreshGuard = AtomicBoolean(false)
    /**
     * Epoch millis of the last slot granted by tryAcquireRefreshSlot; starting at 0 lets the first
     * request pass.
     */
    private val lastRefreshTime = AtomicLong(0L)

    // Client, config and credential snapshot; writes happen under [lock].
    @Volatile private var client: LogProducerClient? = null
    @Volatile private var config: LogProducerConfig? = null
    @Volatile private var credentials: AliyunStsCredential? = null

    /**
     * Set by start before the config check; send relies on it to build the client and refresh
     * credentials, and finds null if start was never called.
     */
    @Volatile private var savedConfig: AnalyticsConfig? = null

    // Lazily resolve the STS provider once.
    private val stsProvider: AliyunStsProvider?
        by lazy {
            // Any failure to reach the entry point is logged and yields a null provider, after
            // which every credential path returns early or gets null.
            try {
                return@lazy EntryPointAccessors.fromApplication(
                    app,
                    StsProvider::class.java
                ).stsCredentials
            } catch (t: Throwable) {
                logIfEnabled(Logger::w, t) { "Aliyun STS provider unavailable" }
            }
            return@lazy null
        }

    override fun start(config: AnalyticsConfig) {
        savedConfig = config
        // A blank endpoint, project or logstore stops here, before any client is built.
        if (!isAliyunSlsConfigComplete(config)) {
            logIfEnabled(Logger::w) { "skip Aliyun SLS init: missing approved config for ${config.flavor}" }
            return
        }

        getOrCreateClient(config)

        // On the main thread only a cached credential is used; elsewhere wait a bounded time for one.
        val credential =
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stsProvider?.getValidCachedCredential()
            } else {
                // Blocks the calling thread while the provider fetches, with
                // initCredentialTimeoutMs (1.5 s) passed as the wait bound.
                kotlinx.coroutines.runBlocking {
                    stsProvider?.getCredentialWithin(initCredentialTimeoutMs)
                }
            }
        if (credential == null) {
            logIfEnabled(Logger::w) { "skip Aliyun SLS init: STS credential unavailable for ${config.flavor}" }
            // Starts a background fetch so that a later send can find the credential.
            refreshCredentialAsync(config)
            return
        }

        updateCredential(config, credential)
    }

    override fun send(event: AnalyticsEvent) {
        // Reads the volatile once, so the checks and calls below all use the same config.
        val config = savedConfig
        if (config != null) {
            getOrCreateClient(config)
            // Guarded: at most one refresh coroutine runs at a time.
            refreshCredentialAsync(config)
        }

        val currentClient = client
        if (currentClient == null) {
            // Last chance: apply a cached credential if one exists.
            if (config != null) {
                // Tries client creation again and applies any cached credential before the event
                // is given up.
                refreshCredentialFromProvider(config)
            }
            val fallbackClient = client
            if (fallbackClient == null) {
                logIfEnabled(Logger::d) { "drop SLS event before client ready: ${event.name}" }
                return
            }
        }

        // addLog returns null when the client call throws or the client is null under the lock;
        // null is not an auth failure, so it only reaches logAddResult.
        val result = addLog(event)
        if (result.isAuthFailure() && config != null) {
            logIfEnabled(Logger::w) { "SLS addLog returned $result; refreshing STS and retrying ${event.name}" }
            // The refresh and the single retry run on scope; if the 30 s slot is taken, nothing is
            // launched and the event is not retried.
            retryAfterFailure(config, event, retry = true)
            return
        }
        logAddResult(event.name, result)
    }

    /**
     * Double-checked creation: the unlocked read returns an existing client, and the second read
     * under lock stops two threads from each building one. On failure it logs and returns null,
     * leaving client null so the next call tries again.
     */
    private fun getOrCreateClient(config: AnalyticsConfig): LogProducerClient? {
        // Fast path: already created.
        client?.let { return it }

        synchronized(lock) {
            val existing = client
            if (existing != null) return existing

            return try {
                logIfEnabled(Logger::i) {
                    "init Aliyun SLS endpoint=${config.aliyunLogEndpoint} project=${config.aliyunLogProject} logstore=${config.aliyunLogLogstore}"
                }

                val client =
                    LogProducerConfig(
                        app,
                        config.aliyunLogEndpoint,
                        config.aliyunLogProject,
                        config.aliyunLogLogstore
                    ).let { logConfig ->
                        logConfig.apply(::applyPersistence)
                        // Config and client are stored together inside the lock, so
                        // updateCredential, which takes the same lock, finds the config whenever
                        // the client exists.
                        LogProducerClient(logConfig, createCallback(config)).also {
                            this@AliyunSlsAnalytics.config = logConfig
                            this@AliyunSlsAnalytics.client = it
                        }
                    }
                client
            } catch (t: Throwable) {
                logIfEnabled(Logger::e, t) { "init Aliyun SLS failed" }
                null
            }
        }
    }

    private fun refreshCredentialAsync(config: AnalyticsConfig) {
        val provider = stsProvider ?: return
        val cached = credentials
        // Refresh only when nothing is cached or the provider's check on the cached credential passes.
        if (cached != null && !provider.shouldRefresh(cached)) return

        // Only the caller that flips false to true launches; concurrent callers return at once.
        if (!refreshGuard.compareAndSet(false, true)) return
        scope.launch {
            try {
                getOrCreateClient(config)
                val fetched = provider.resolveCredential(forceRefresh = cached != null)
                // Skips re-applying a credential equal to the one already installed.
                if (fetched != null && fetched != credentials) {
                    updateCredential(config, fetched)
                }
            } finally {
                refreshGuard.set(false)
            }
        }
    }

    /**
     * The log is built outside the lock; only the client call is serialized with credential
     * updates.
     */
    private fun addLog(event: AnalyticsEvent): LogProducerResult? {
        val log = buildLog(event)
        return runCatching {
            synchronized(lock) {
                client?.addLog(log)
            }
        }.onFailure { throwable ->
            logIfEnabled(Logger::e, throwable) { "SLS addLog failed: ${event.name}" }
        }.getOrNull()
    }

    private fun updateCredential(
        config: AnalyticsConfig,
        credential: AliyunStsCredential
    ) {
        getOrCreateClient(config)
            ?: return

        runCatching {
            synchronized(lock) {
                // This return leaves updateCredential from inside the inline lambdas, skipping the
                // success log.
                val currentConfig = this.config ?: return
                // Replace the token in place.
                currentConfig.resetSecurityToken(
                    credential.accessKeyId,
                    credential.accessKeySecret,
                    credential.securityToken
                )
                // Recorded only after resetSecurityToken returns, so refreshCredentialAsync
                // compares against the credential the producer config was given.
                this.credentials = credential
            }
            logIfEnabled(Logger::i) {
                "updated Aliyun SLS STS credential expiresAt=${credential.expiresAtMillis}"
            }
        }.onFailure { throwable ->
            logIfEnabled(Logger::e, throwable) { "update Aliyun SLS STS credential failed" }
        }
    }

    private fun refreshCredentialFromProvider(config: AnalyticsConfig) {
        // Uses only the provider's cached credential.
        getOrCreateClient(config)
        val cached = stsProvider?.getValidCachedCredential()
        if (cached != null) {
            updateCredential(config, cached)
        }
    }

    /**
     * Called from the producer's send callback; it shares the 30 s slot with retryAfterFailure, so
     * a refresh on either path holds off the other.
     */
    private fun refreshAfterAuthFailure(config: AnalyticsConfig) {
        if (!tryAcquireRefreshSlot()) {
            logIfEnabled(Logger::d) { "throttle SLS STS refresh after send auth failure" }
            return
        }
        scope.launch {
            val provider = stsProvider ?: return@launch
            val refreshed = provider.refreshCredential()
            if (refreshed != null) {
                updateCredential(config, refreshed)
            }
        }
    }

    private fun retryAfterFailure(
        config: AnalyticsConfig,
        event: AnalyticsEvent,
        retry: Boolean
    ) {
        val provider = stsProvider ?: return
        if (!tryAcquireRefreshSlot()) return

        scope.launch {
            // A null refresh ends the coroutine, and the event is not added again.
            val refreshed = provider.refreshCredential() ?: return@launch
            updateCredential(config, refreshed)
            // With retry false only the credential is updated.
            if (!retry) return@launch
            val result = addLog(event)
            logAddResult(event.name, result)
        }
    }

    /**
     * Throttles credential refreshes.
     *
     * Allows a new attempt if 30 s have passed since the last one.
     */
    private fun tryAcquireRefreshSlot(): Boolean {
        val now = System.currentTimeMillis()
        val last = lastRefreshTime.get()
        // Example: last 100_000 and now 120_000 give 20_000 < 30_000, so the slot is refused; at
        // now 130_000 it is granted.
        if (now - last < REFRESH_COOLDOWN_MS) return false
        // If two callers read the same last, compareAndSet lets only one of them win the slot.
        return lastRefreshTime.compareAndSet(last, now)
    }

    private fun applyPersistence(config: LogProducerConfig) {
        // The buffer file sits at filesDir/aliyun_sls/log.dat; mkdirs creates the folder, and its
        // result is not checked.
        val logFile =
            File(
                app.filesDir,
                "aliyun_sls/$PERSISTENT_LOG_FILE_NAME"
            ).also { it.parentFile?.mkdirs() }
        config.setPersistent(1)
        config.setPersistentFilePath(logFile.absolutePath)
        // Limits the on-disk buffer to 4 files of 2 MiB each and to 10,000 logs.
        config.setPersistentMaxFileCount(PERSISTENT_MAX_FILE_COUNT)
        config.setPersistentMaxFileSize(PERSISTENT_MAX_FILE_SIZE_BYTES)
        config.setPersistentMaxLogCount(PERSISTENT_MAX_LOG_COUNT)
    }

    /**
     * The callback captures the config given at client creation, so later auth failures refresh
     * with that config even if start runs again with another one.
     */
    private fun createCallback(config: AnalyticsConfig): LogProducerCallback =
        LogProducerCallback { resultCode, reqId, errorMessage, logBytes, compressedBytes ->
            onSendResult(
                config = config,
                resultCode = resultCode,
                reqId = reqId,
                errorMessage = errorMessage,
                logBytes = logBytes,
                compressedBytes = compressedBytes
            )
        }

    private fun onSendResult(
        config: AnalyticsConfig,
        resultCode: Int,
        reqId: String?,
        errorMessage: String?,
        logBytes: Int,
        compressedBytes: Int
    ) {
        val result = LogProducerResult.fromInt(resultCode)

        // Auth failures get their own log line, without the error message, and go to the throttled
        // refresh instead of the result log.
        if (result.isAuthFailure()) {
            logIfEnabled(Logger::w) {
                "SLS send returned $result; refreshing STS " +
                    "reqId=$reqId logBytes=$logBytes compressedBytes=$compressedBytes"
            }
            refreshAfterAuthFailure(config)
            return
        }

        val message =
            "SLS send returned $result reqId=$reqId error=$errorMessage logBytes=$logBytes compressedBytes=$compressedBytes"
        if (result == LogProducerResult.LOG_PRODUCER_OK) {
            logIfEnabled(Logger::i) { message }
        } else {
            logIfEnabled(Logger::w) { message }
        }
    }

    private fun isAliyunSlsConfigComplete(config: AnalyticsConfig): Boolean =
        config.aliyunLogEndpoint.isNotBlank() &&
            config.aliyunLogProject.isNotBlank() &&
            config.aliyunLogLogstore.isNotBlank()

    /**
     * Any result other than OK, null included, is logged as a warning.
     */
    private fun logAddResult(eventName: String, result: LogProducerResult?) {
        if (result != LogProducerResult.LOG_PRODUCER_OK) {
            logIfEnabled(Logger::w) { "SLS addLog returned $result for $eventName" }
        }
    }

    // Sends the message to every registered logger; the message is only built when logging is on.
    private inline fun logIfEnabled(
        level: (Logger, String, String, Throwable?) -> Unit,
        throwable: Throwable? = null,
        message: () -> String
    ) {
        // alwaysLog forces output even when the registry is disabled; with no loggers the message
        // lambda never runs.
        if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                level(logger, TAG, text, throwable)
            }
        }
    }

    private companion object {
        const val TAG = "AliyunSlsAnalytics"
        const val PERSISTENT_LOG_FILE_NAME = "log.dat"
        const val PERSISTENT_MAX_LOG_COUNT = 10_000
        const val PERSISTENT_MAX_FILE_SIZE_BYTES = 2 * 1024 * 1024
        const val PERSISTENT_MAX_FILE_COUNT = 4
        /** cooldown between credential refresh attempts (30 s). */
        const val REFRESH_COOLDOWN_MS = 30_000L
        /**
         * Wait bound for the first credential in start when called off the main thread.
         */
        const val initCredentialTimeoutMs = 1_500L
    }
}

/**
 * Treats both unauthorized and invalid-parameter results as credential problems; a null result
 * counts as neither.
 */
private fun LogProducerResult?.isAuthFailure(): Boolean =
    this == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED ||
        this == LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID

private fun buildLog(event: AnalyticsEvent): Log =
    Log().apply {
        // The event name is stored under the key event, and each param value is then written as
        // its toString text.
        putContent("event", event.name)
        for ((key, value) in event.params) {
            putContent(key, value.toString())
        }
    }
