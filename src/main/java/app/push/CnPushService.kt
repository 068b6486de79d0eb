/*
 * Bridges the JPush client into the app: at startup it configures the client, then fetches the
 * registration id with short-interval retries. The id is stored under PUSH_TOKEN_KEY in MmkvStore
 * and uploaded through PushTokenRepository. Uploads share the volatile uploadedToken and
 * uploadingToken fields, which let one upload per token run and skip tokens the server already
 * accepted. Rejected or failed uploads retry on long intervals counted per token. Incoming pushes
 * arrive through the internal callbacks, become PushMessage values via PushMessageParser and are
 * posted on EventBus. onAppCreate should run first, because fetching the registration id needs the
 * stored Application.
 */
package app.push

import android.app.Application
import android.content.Context
import android.content.Intent
import app.device.DeviceIdStore
import app.env.Environment
import app.env.EnvironmentResolver
import app.events.LoginSucceededEvent
import app.events.PushMessage
import app.events.PushMessageReceivedEvent
import app.events.PushReceivedEvent
import app.events.PushTokenChangedEvent
import app.kvstore.MmkvStore
import app.landemex.LogRegistry
import app.startup.AppStartupHook
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.zallerio.lib.toolkit.App
import com.altavik.feature.push.cn.CnPushRuntime
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import push.token.PushTokenRepository
import push.tokentype.PushTokenTypes

/**
 * The primary constructor receives every collaborator; debugEnabled turns client logging on even
 * in PROD, and registerOnStart set to false leaves out the startup registration fetch and login
 * observer.
 */
class CnPushService internal constructor(
    private val repository: PushTokenRepository,
    private val deviceIdStore: DeviceIdStore,
    private val environmentResolver: EnvironmentResolver,
    private val scope: CoroutineScope,
    private val client: SettingsStore,
    private val openedNotificationCleaner: CallbackListener,
    private val debugEnabled: Boolean,
    private val registerOnStart: Boolean,
) : AppStartupHook {
    /**
     * Production constructor: the service and its PushBadgeCleaner each get their own
     * SupervisorJob scope on Dispatchers.Default, so one failing coroutine does not cancel its
     * siblings, and both use JPushClient.
     */
    constructor(
        repository: PushTokenRepository,
        deviceIdStore: DeviceIdStore,
        environmentResolver: EnvironmentResolver,
    ) : this(
        repository = repository,
        deviceIdStore = deviceIdStore,
        environmentResolver = environmentResolver,
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
        client = JPushClient,
        openedNotificationCleaner =
            PushBadgeCleaner(
                appProvider = ::currentApplication,
                client = JPushClient,
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
            ),
        debugEnabled = false,
        registerOnStart = true,
    )

    @Volatile
    private var initialized = false

    @Volatile
    private var application: Application? = null

    /**
     * Token the server last accepted; uploadTokenAsync skips a token equal to it, and
     * forceUploadToken clears it.
     */
    @Volatile
    private var uploadedToken: String? = null

    /**
     * Token whose upload is in flight; it is set before launching and cleared by
     * uploadTokenSuspend only while it still holds that token.
     */
    @Volatile
    private var uploadingToken: String? = null

    /**
     * Only the most recent message id is kept, so deduplication catches repeats only when they
     * arrive in a row.
     */
    @Volatile
    private var lastMessageId: String? = null
    private val activityCallbacks = ActivityTracker()
    private val attemptCounts = mutableMapOf<String, Int>()

    override fun onAppCreate(app: Application) {
        application = app
        // The application field and this binding are refreshed on every call; only the setup below
        // runs once.
        CnPushRuntime.bind(this)
        if (initialized) {
            return
        }
        initialized = true
        app.registerActivityLifecycleCallbacks(activityCallbacks)
        // Logging is on outside PROD, or in any environment when debugEnabled is set.
        val isDebug = environmentResolver.env != Environment.PROD || debugEnabled
        client.setLogging(isDebug)
        client.saveText(app, DEFAULT_PROTOCOL_TEXT)
        client.setFlag(app, true)
        client.init(app)
        // With registerOnStart false, neither the fetch nor the login observer starts here, though
        // foreground and register callbacks can still trigger fetches.
        if (!registerOnStart) {
            return
        }
        fetchRegistrationId(attempt = 1)
        observeLogin()
    }

    override fun onIntentReceived(intent: Intent) {
        // Intents that PushMessageParser cannot parse yield null and are ignored.
        handleMessage(PushMessageParser.fromIntent(intent) ?: return)
    }

    internal fun onForeground(
        context: Context,
        foreground: Boolean,
    ) {
        ensureApplication(context)
        if (foreground) {
            // Returning to the foreground drops the stored token's failure count and retries its
            // upload, then re-reads the registration id from the client.
            onNetworkRecovered()
            fetchRegistrationId(attempt = 1)
        }
    }

    internal fun onRegistered(
        context: Context,
        registrationId: String,
    ) {
        ensureApplication(context)
        // A blank id from the register callback is not stored; the id is fetched from the client
        // again instead, starting at attempt 1.
        if (registrationId.isBlank()) {
            fetchRegistrationId(attempt = 1)
            return
        }
        uploadTokenIfChanged(registrationId, reason = "register")
    }

    internal fun onCustomMessage(
        context: Context,
        message: CustomMessage,
    ) {
        ensureApplication(context)
        // Received messages are posted as PushMessageReceivedEvent, marked fromForeground when
        // ActivityTracker reports a started activity; unlike opened ones, they skip the
        // deduplication in handleMessage.
        realPostMessage(
            message = PushMessageParser.fromCustomMessage(message),
            isForegroundNotification = activityCallbacks.isAnyActivityStarted,
        )
    }

    internal fun onNotificationReceived(
        context: Context,
        message: NotificationMessage,
    ) {
        ensureApplication(context)
        realPostMessage(
            message = PushMessageParser.fromNotificationMessage(message),
            isForegroundNotification = activityCallbacks.isAnyActivityStarted,
        )
    }

    internal fun onNotificationOpened(
        context: Context,
        message: NotificationMessage,
    ) {
        ensureApplication(context)
        handleMessage(PushMessageParser.fromNotificationMessage(message))
    }

    internal fun handleMessage(message: PushMessage) {
        // Example: ids A, A, B, A give post, drop, post, post; a message without an id always
        // passes.
        if (!isNewMessage(message)) {
            return
        }
        // Only messages with content reach the cleaner; every new message is still posted.
        if (message.hasContent) {
            openedNotificationCleaner.onResult(message)
        }
        EventBus.post(PushReceivedEvent(message), sticky = true)
    }

    private fun observeLogin() {
        scope.launch {
            // Each LoginSucceededEvent forces a re-upload, even when the token already reached the
            // server.
            EventBus.observe(LoginSucceededEvent::class.java) {
                forceUploadToken(reason = "login_success")
            }
        }
    }

    private fun uploadTokenIfChanged(
        registrationId: String?,
        reason: String,
    ) {
        // Null or blank ids stop here without touching storage.
        val token = registrationId?.takeIf(String::isNotBlank) ?: return
        val currentToken = storedToken()
        if (currentToken != token) {
            // A replaced token's failure count is dropped before the new token is stored, so
            // retries for the new token are counted apart.
            currentToken?.let(::removeToken)
            MmkvStore.putString(PUSH_TOKEN_KEY, token)
            EventBus.post(PushTokenChangedEvent(token))
        }
        // The upload is requested even for an unchanged token; uploadTokenAsync decides whether it
        // is still needed, for example after an earlier rejection.
        uploadTokenAsync(reason)
    }

    private fun onNetworkRecovered() {
        storedToken()?.let(::removeToken)
        uploadTokenAsync(reason = "network_recovered")
    }

    @Synchronized
    internal fun forceUploadToken(reason: String) {
        // Clearing uploadedToken and claiming uploadingToken directly bypasses both skip checks in
        // uploadTokenAsync, so the stored token is sent again even if an upload is in flight.
        uploadedToken = null
        val token = storedToken()
        if (token.isNullOrBlank()) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val logMessage = "skip jpush token force upload: no token reason=$reason"
                for (logger in LogRegistry.loggers) {
                    logger.d("CnPushService", logMessage, null)
                }
            }
            return
        }
        uploadingToken = token
        scope.launch {
            uploadTokenSuspend(token, reason)
        }
    }

    private fun realPostMessage(
        message: PushMessage,
        isForegroundNotification: Boolean,
    ) {
        EventBus.post(
            PushMessageReceivedEvent(
                message = message,
                fromForeground = isForegroundNotification,
            ),
        )
    }

    @Synchronized
    internal fun uploadTokenAsync(reason: String) {
        // Three guards run in order: no stored token, token already accepted, token already in
        // flight. Only when all pass is uploadingToken claimed, and the @Synchronized lock keeps
        // two callers from claiming the same token.
        val token = storedToken() ?: run {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val logMessage = "skip jpush token upload: no token reason=$reason"
                for (logger in LogRegistry.loggers) {
                    logger.d("CnPushService", logMessage, null)
                }
            }
            return
        }
        if (token == uploadedToken) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val logMessage = "skip jpush token upload: unchanged reason=$reason"
                for (logger in LogRegistry.loggers) {
                    logger.d("CnPushService", logMessage, null)
                }
            }
            return
        }
        if (token == uploadingToken) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val logMessage = "skip jpush token upload: already uploading reason=$reason"
                for (logger in LogRegistry.loggers) {
                    logger.d("CnPushService", logMessage, null)
                }
            }
            return
        }
        uploadingToken = token
        scope.launch {
            uploadTokenSuspend(token, reason)
        }
    }

    private fun fetchRegistrationId(attempt: Int) {
        // Without an Application from onAppCreate or ensureApplication, neither the fetch nor any
        // retry happens.
        val currentApplication = application ?: return
        client
            .runCatching {
                // The value loadText returns is treated as the registration id.
                loadText(currentApplication)
            }.onFailure { error ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val logMessage = "get jpush registration id failed attempt=$attempt"
                    for (logger in LogRegistry.loggers) {
                        logger.w("CnPushService", logMessage, error)
                    }
                }
            }.onSuccess { registrationId ->
                if (registrationId.isNullOrBlank()) {
                    // A null or blank id and a thrown exception both lead to scheduleRetry with
                    // the same attempt number; a failure is logged first.
                    scheduleRetry(attempt)
                } else {
                    uploadTokenIfChanged(registrationId, reason = "registration")
                }
            }.onFailure {
                scheduleRetry(attempt)
            }
    }

    private fun scheduleRetry(attempt: Int) {
        // A null interval from ShortIntervals ends the chain; otherwise the next fetch runs after
        // the delay with attempt + 1.
        val delayMs = ShortIntervals.INSTANCE.getInterval(attempt) ?: return
        scope.launch {
            delay(delayMs)
            fetchRegistrationId(attempt + 1)
        }
    }

    private fun scheduleUploadRetry(
        token: String,
        reason: String,
    ) {
        // The per-token counter, not a parameter, picks the delay: the first failure for a token
        // asks for interval 1, the second for interval 2, until LongIntervals returns null.
        val failedAttempt = incrementAttempt(token)
        val delayMs = LongIntervals.INSTANCE.getInterval(failedAttempt)
        if (delayMs == null) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val logMessage =
                    "skip jpush token upload retry: exhausted token=$token reason=$reason failedAttempt=$failedAttempt"
                for (logger in LogRegistry.loggers) {
                    logger.w("CnPushService", logMessage, null)
                }
            }
            return
        }
        scope.launch {
            delay(delayMs)
            // A retry is dropped if the stored token changed during the delay.
            if (storedToken() == token) {
                uploadTokenAsync(reason = "retry_$reason")
            }
        }
    }

    @Synchronized
    private fun incrementAttempt(token: String): Int {
        val nextAttempt = (attemptCounts[token] ?: 0) + 1
        attemptCounts[token] = nextAttempt
        return nextAttempt
    }

    @Synchronized
    private fun removeToken(token: String) {
        attemptCounts.remove(token)
    }

    private suspend fun uploadTokenSuspend(
        token: String,
        reason: String,
    ) {
        repository
            .runCatching {
                // App version and device uuid are read at upload time, with "0" as the version
                // when no Application is known.
                registerToken(
                    registrationId = token,
                    pushType = PushTokenTypes.JPUSH,
                    appVersion = appVersion(application),
                    deviceUuid = deviceIdStore.getLocalUuid(),
                )
            }.onSuccess { accepted ->
                if (accepted) {
                    // Acceptance records the token and resets its failure count.
                    uploadedToken = token
                    removeToken(token)
                } else {
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val logMessage = "upload jpush token not accepted reason=$reason"
                        for (logger in LogRegistry.loggers) {
                            logger.w("CnPushService", logMessage, null)
                        }
                    }
                    scheduleUploadRetry(token, reason)
                }
            }.onFailure { error ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val logMessage = "upload jpush token failed reason=$reason"
                    for (logger in LogRegistry.loggers) {
                        logger.w("CnPushService", logMessage, error)
                    }
                }
                scheduleUploadRetry(token, reason)
            }
        // The claim is released right after any retry is scheduled, so the delayed
        // uploadTokenAsync is not skipped as already uploading; the equality test leaves a newer
        // upload's claim intact.
        if (uploadingToken == token) {
            uploadingToken = null
        }
    }

    /**
     * Blank stored values read as null, so callers treat them as having no token.
     */
    internal fun storedToken(): String? = MmkvStore.getString(PUSH_TOKEN_KEY, null)?.takeIf(String::isNotBlank)

    @Synchronized
    private fun isNewMessage(message: PushMessage): Boolean {
        val messageId = message.messageId ?: return true
        if (messageId == lastMessageId) {
            return false
        }
        lastMessageId = messageId
        return true
    }

    private fun ensureApplication(context: Context) {
        if (application != null) {
            return
        }
        // Only the first Application seen is kept; a context whose application context is not an
        // Application leaves the field null.
        application = context.applicationContext as? Application
    }

    private fun appVersion(application: Application?): String {
        val currentApplication = application ?: return "0"
        return currentApplication
            .runCatching {
                // A missing versionName or any exception while reading package info yields "0".
                packageManager.getPackageInfo(packageName, 0).versionName ?: "0"
            }.getOrDefault("0")
    }

    private companion object {
        const val PUSH_TOKEN_KEY = "push.jpush_token"
        const val DEFAULT_PROTOCOL_TEXT = "developer-default"

        private fun currentApplication(): Application = App.app
    }
}
