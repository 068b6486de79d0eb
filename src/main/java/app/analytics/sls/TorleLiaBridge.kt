/*
 * Bridges the app's OrderTracker calls to the TorleLia SDK and supplies the SDK with an OAID both
 * before and after it starts. initialize lets one start-up run at a time. initOrFetchOaid then
 * either uses the OAID cached in MmkvStore or asks MsaOaidProvider first, and initTorleLia follows
 * in both cases. When the MSA request failed and init succeeds, a timed OaidPlugin request runs,
 * with an Oplus fallback if that plugin reports SDK_UNSUPPORTED. Each OAID obtained is written
 * under OAID_KEY and pushed into OaidPlugin, and the SDK distinctId is cached too, so
 * getTrackingId and getCurrency can answer from storage when the SDK yields nothing.
 */
package app.analytics.sls

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.landemex.LogRegistry
import app.kvstore.MmkvStore
import logging.Logger
import app.tracking.OrderTracker
import dagger.hilt.android.EntryPointAccessors
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import model.LoginEventModel
import model.OrderEventModel
import model.PurchaseEventModel
import model.RegisterEventModel
import oaid.OaidCallback
import oaid.OaidInfo
import oaid.OaidPlugin
import torlelia.ResponseListener
import torlelia.TorleLia
import torlelia.TorleLiaConfig

/**
 * TorleLia 适配器，负责初始化、OAID 获取和日志转发。
 *
 * 设计点：
 * 1. 维护 application / initStarted / oaidFetching 状态，避免重复初始化。
 * 2. 通过缓存的 OAID 优先初始化，减少无意义的 MSA 调用。
 *
 * @property application 当前 Application 实例，初始化阶段注入。
 * @property initStarted 原子标记，避免重复初始化，初始化失败时复位。
 * @property oaidFetching 原子标记，记录 OAID 拉取是否进行中。
 */
class TorleLiaBridge : OrderTracker {

    @Volatile
    private var application: Application? = null

    /**
     * Set by the compareAndSet in initialize and cleared by both init-failure branches of
     * initTorleLia, which lets initialize run again after a failed start.
     */
    private val initStarted = AtomicBoolean(false)

    /**
     * Set just before the MSA request and cleared in whichever branch ends the OAID work: MSA
     * success, init success without refresh, init failure, the plugin result handler or the Oplus
     * fallback.
     */
    private val oaidFetching = AtomicBoolean(false)

    /**
     * Returns the SDK app key constant as the session id.
     */
    override fun getSessionId(): String = SOLAR_ENGINE_APP_KEY

    /**
     * Asks the SDK for its distinctId. If getInstance or the property throws, or the id is blank,
     * it falls back to the id cached by syncDistinctId, and then to an empty string.
     */
    override fun getTrackingId(): String =
        runCatching { TorleLia.getInstance().distinctId }.getOrDefault("")
            .ifBlank { MmkvStore.getString(SOLAR_ENGINE_DISTINCT_ID_KEY, "") ?: "" }

    /**
     * Returns the OAID, not a currency: first the plugin's current value, then the one cached
     * under OAID_KEY, then empty. reportDeviceAttribution passes this value to report.
     */
    override fun getCurrency(): String =
        runCatching { OaidPlugin.getInstance().oaid.orEmpty() }.getOrDefault("")
            .ifBlank { MmkvStore.getString(OAID_KEY, "") ?: "" }

    override fun setChannel(url: String) {
        // Blank URLs are dropped before Uri.parse; otherwise the parsed URI goes to openDeeplink,
        // and any SDK exception is only logged.
        if (url.isBlank()) return
        runSolarAction("handleDeepLinkUrl") { it.openDeeplink(Uri.parse(url)) }
    }

    override fun setUserProperty(regType: String) {
        // Records a registration event of the given type with registerStatus "1".
        runSolarAction("trackRegister") { sdk ->
            sdk.trackAppRegister(
                RegisterEventModel().apply {
                    this.registerType = regType
                    this.registerStatus = "1"
                },
            )
        }
    }

    override fun setUserName(loginType: String) {
        // Records a login event of the given type with loginStatus "1".
        runSolarAction("trackLogin") { sdk ->
            sdk.trackAppLogin(
                LoginEventModel().apply {
                    this.loginType = loginType
                    this.loginStatus = "1"
                },
            )
        }
    }

    override fun trackEvent(accountId: String) {
        // Blank account ids are ignored; a non-blank id is passed to the SDK's login.
        if (accountId.isBlank()) return
        runSolarAction("loginUser") { sdk ->
            sdk.login(accountId)
        }
    }

    override fun trackOrder(
        orderId: String,
        amount: Double,
        currency: String,
        payType: String,
        status: String,
    ) {
        // Orders without an id are dropped before the SDK is touched; the other fields are passed
        // through unchecked.
        if (orderId.isBlank()) return
        runSolarAction("trackOrder") { sdk ->
            sdk.trackOrder(
                OrderEventModel().apply {
                    this.orderId = orderId
                    this.payAmount = amount
                    this.currencyType = currency
                    this.payType = payType
                    this.status = status
                },
            )
        }
    }

    override fun trackPurchase(
        orderId: String,
        value: Double,
        currency: String,
        payType: String,
        productId: String,
        productName: String,
    ) {
        if (orderId.isBlank()) return
        runSolarAction("trackPurchase") { sdk ->
            sdk.trackPurchase(
                PurchaseEventModel().apply {
                    this.orderId = orderId
                    this.payAmount = value
                    this.currencyType = currency
                    this.payType = payType
                    this.productId = productId
                    this.productName = productName
                    // Every purchase is sent as a single item with payStatus 1, whatever the
                    // caller's data.
                    this.productNum = 1
                    this.payStatus = 1
                },
            )
        }
    }

    fun initialize(app: Application) {
        // Stored even when the key check below skips initialization.
        application = app
        // A blank key is reported as a skipped precheck, and initStarted stays false.
        if (SOLAR_ENGINE_APP_KEY.isBlank()) {
            logW { "TorleLia appKey is blank, skip init" }
            reportStatus(
                source = ReportSource.SOLAR_ENGINE,
                stage = DiagnosticStage.PRECHECK,
                errorType = DiagnosticOutcome.SKIPPED,
                errorCode = DiagnosticReason.APP_KEY_MISSING,
            )
            return
        }
        // Only a caller that flips initStarted from false proceeds; repeat or concurrent calls
        // return here until a failed init clears the flag.
        if (!initStarted.compareAndSet(false, true)) return
        initOrFetchOaid(app)
    }

    /**
     * 启动 TorleLia OAID 获取和 SDK 初始化流程。
     *
     * 此方法优先使用 MMKV 已持久化的 OAID；如果确实存在，就跳过 MSA 拉取，
     * 直接带着缓存的 OAID 初始化 SDK。否则的话、先通过 MSA 拉取，
     * 然后根据结果、错误类型等做降级处理。
     *
     * @param application 当前的 Application 实例，用于初始化和查询缓存。
     */
    fun initOrFetchOaid(application: Application) {
        val cachedOaid = MmkvStore.getString(OAID_KEY, "") ?: ""
        // A cache hit skips MSA entirely and is reported as a successful precheck with cacheUsed
        // set.
        if (cachedOaid.isNotBlank()) {
            reportStatus(
                source = ReportSource.CACHE,
                stage = DiagnosticStage.PRECHECK,
                errorType = DiagnosticOutcome.SUCCESS,
                errorCode = DiagnosticReason.CACHE_HIT,
                cacheUsed = true,
            )
            // The cached OAID goes into the plugin before init. withMsaOaid = false means no
            // plugin refresh follows, and the init success callback clears oaidFetching.
            setOaidToSdk(cachedOaid)
            initTorleLia(application, withMsaOaid = false)
            return
        }

        // Marked before the MSA request. It is cleared here on success, or later by the plugin
        // refresh, the Oplus fallback or an init failure.
        oaidFetching.set(true)
        val startTime = SystemClock.elapsedRealtime()
        // The starter is given the MSA request and a continuation that receives its Result. A
        // success saves the OAID and clears the flag. A failure is logged and reported, and sets
        // withMsaOaid so that a successful init triggers a plugin refresh.
        MsaSolarStarter<String>(
            startMsa = { callback -> fetchMsaOaid(application, callback) },
            startSolar = { result ->
                val failed = isFailure(result)
                if (result.isSuccess) {
                    // A null success value is stored as an empty string.
                    saveMsaOaid(result.getOrNull().orEmpty())
                    reportCallback(ReportSource.MSA, startTime, cacheUsed = false)
                    logI { "MSA OAID ready before TorleLia init" }
                    oaidFetching.set(false)
                }
                result.exceptionOrNull()?.let { error ->
                    logW(error) { "MSA OAID unavailable before TorleLia init" }
                    reportError(ReportSource.MSA, error, startTime, failed)
                }
                initTorleLia(application, withMsaOaid = failed)
            },
        ).start()
    }

    private fun fetchMsaOaid(application: Application, callback: (Result<String>) -> Unit) {
        // Makes sure callback gets at most one Result, whether it comes from the provider's
        // callback or from the not-started branch below.
        val delivered = AtomicBoolean(false)
        logI { "MSA OAID fetch starting" }
        val started = MsaOaidProvider.requestOaid(application) { result ->
            if (delivered.compareAndSet(false, true)) {
                callback(result)
            }
        }
        // If requestOaid reports it did not start and nothing was delivered, an
        // UNSUPPORTED/LIBRARY_LOAD_FAILED failure is sent instead, so the continuation still runs
        // and init goes ahead.
        if (!started && delivered.compareAndSet(false, true)) {
            callback(
                Result.failure(
                    DiagnosticException(DiagnosticOutcome.UNSUPPORTED, DiagnosticReason.LIBRARY_LOAD_FAILED, DiagnosticStage.PRECHECK),
                ),
            )
        }
    }

    private fun initTorleLia(application: Application, withMsaOaid: Boolean) {
        val initStartTime = SystemClock.elapsedRealtime()
        runCatching {
            val sdk = TorleLia.getInstance()
            // initializeWithAppKey runs before the config is built and initialize is called with
            // it.
            sdk.initializeWithAppKey(application, SOLAR_ENGINE_APP_KEY)
            val config = TorleLiaConfig.Builder()
                .setDebugModel(false)
                .setDeferredDeeplinkEnabled(true)
                .build()
            // The attribution listener only logs; it changes no state.
            config.setCallback(
                object : ResponseListener {
                    override fun onSuccess(data: JSONObject) {
                        logI { "TorleLia attribution success: $data" }
                    }

                    override fun onFailure(errorCode: Int) {
                        logW { "TorleLia attribution failed: $errorCode" }
                    }
                },
            )
            // A callback code of 0 means success. Any other code clears both flags and reports
            // SDK_INIT_FAILED with its duration and the raw code.
            sdk.initialize(application, SOLAR_ENGINE_APP_KEY, config) { code ->
                if (code == 0) {
                    logI { "TorleLia initialized" }
                    sdk.setChannel("yyb")
                    syncDistinctId(sdk)
                    // withMsaOaid is true only when the MSA request failed. In that case the
                    // plugin refresh becomes responsible for oaidFetching; otherwise an OAID is
                    // already set, and the fetch counts as finished here.
                    if (withMsaOaid) {
                        refreshOaidWithTimeout(application)
                    } else {
                        oaidFetching.set(false)
                    }
                } else {
                    // Clearing initStarted allows a later initialize call to retry.
                    initStarted.set(false)
                    oaidFetching.set(false)
                    logE { "TorleLia init failed: $code" }
                    reportStatus(
                        source = ReportSource.SOLAR_ENGINE,
                        stage = DiagnosticStage.INIT,
                        errorType = DiagnosticOutcome.FAILED,
                        errorCode = DiagnosticReason.SDK_INIT_FAILED,
                        duration = elapsedSince(initStartTime),
                        sdkCode = code,
                    )
                }
            }
        }.onFailure { error ->
            initStarted.set(false)
            oaidFetching.set(false)
            logE(error) { "TorleLia init exception" }
            // Synchronous throws from getInstance, either initialize call or the config get the
            // same flag reset as a non-zero code, wrapped with the cause in an INIT-stage
            // exception.
            reportError(ReportSource.SOLAR_ENGINE, DiagnosticException(reason = DiagnosticReason.SDK_INIT_FAILED, stage = DiagnosticStage.INIT, cause = error), initStartTime)
        }
    }

    private fun refreshOaidWithTimeout(application: Application) {
        val fetchStartTime = SystemClock.elapsedRealtime()
        // Posts the timeout on the main looper, whatever thread this runs on.
        val mainHandler = Handler(Looper.getMainLooper())
        // lateinit is required because the onceCallback lambda captures timeout before the
        // Runnable exists, and the Runnable in turn needs onceCallback.
        lateinit var timeout: Runnable
        val onceCallback = OnceCallback { result ->
            handleSolarPluginOaid(mainHandler, timeout, fetchStartTime, application, result)
        }
        timeout = Runnable {
            onceCallback.tryInvoke(Result.failure(DiagnosticException(outcome = DiagnosticOutcome.TIMEOUT, reason = DiagnosticReason.CALLBACK_TIMEOUT)))
        }
        // If no result arrives within 10_000 ms, the runnable delivers a TIMEOUT/CALLBACK_TIMEOUT
        // failure; handleSolarPluginOaid removes it when a result comes first.
        mainHandler.postDelayed(timeout, SOLAR_ENGINE_OAID_TIMEOUT_MS)
        runCatching {
            OaidPlugin.getInstance().requestOaid(
                application.applicationContext,
                object : OaidCallback {
                    override fun onSuccess(info: OaidInfo) {
                        // The value is trimmed first, so an OAID made only of whitespace counts as
                        // blank and becomes a BLANK_VALUE failure.
                        val oaidValue = info.oaid.orEmpty().trim()
                        if (oaidValue.isBlank()) {
                            logW { "TorleLia OAID fetch returned blank" }
                            onceCallback.tryInvoke(Result.failure(DiagnosticException(reason = DiagnosticReason.BLANK_VALUE)))
                            return
                        }
                        onceCallback.tryInvoke(Result.success(oaidValue))
                    }

                    override fun onFailed(reason: String) {
                        logW { "TorleLia OAID fetch failed: $reason" }
                        // The plugin's free-text reason is turned into a typed exception; only
                        // SDK_UNSUPPORTED later leads to the Oplus fallback.
                        onceCallback.tryInvoke(Result.failure(mapReasonToException(reason)))
                    }
                },
            )
        }.onFailure { error ->
            logW(error) { "TorleLia OAID refresh exception" }
            // Covers synchronous throws from getInstance or requestOaid, which would otherwise
            // leave only the timeout to finish the fetch.
            onceCallback.tryInvoke(Result.failure(error))
        }
    }

    /**
     * 处理 TorleLia 插件 OAID 回调的结果：先取消超时任务，成功后保存 OAID 并向 SDK 注入；
     * 失败时根据错误类型决定上报插件错误并尝试回退到另一个 OAID 获取路径。
     * 回退成功启动时由回退路径归还 fetching 标记，其余分支在这里归还，避免后续刷新被阻塞。
     *
     * @param handler 投递超时任务的 Handler。
     * @param timeout 需要取消的超时任务。
     * @param startTime 拉取 OAID 的起始时间戳，用于计算耗时并在日志或诊断中上报。
     * @param application 当前 Application 实例，回退路径会使用它触发 Oplus OAID 获取器。
     * @param result Result 封装的调用结果，成功时包含真实 OAID，失败时带有异常以供上报或回退分支使用。
     */
    private fun handleSolarPluginOaid(
        handler: Handler,
        timeout: Runnable,
        startTime: Long,
        application: Application,
        result: Result<String>,
    ) {
        // The timeout is removed first, so it cannot deliver a second result after a real one.
        handler.removeCallbacks(timeout)
        if (result.isSuccess) {
            saveOplusOaid(result.getOrNull().orEmpty())
            reportCallback(ReportSource.SOLAR_PLUGIN, startTime, cacheUsed = false)
            logI { "TorleLia OAID synced" }
            oaidFetching.set(false)
        }
        result.exceptionOrNull()?.let { error ->
            if (error is DiagnosticException && error.reason == DiagnosticReason.SDK_UNSUPPORTED) {
                reportError(ReportSource.SOLAR_PLUGIN, error, startTime, cacheUsed = true)
                if (fallbackToOplus(application)) return
            } else {
                reportError(ReportSource.SOLAR_PLUGIN, error, startTime)
            }
            // Every other failure, and a fallback that returned false, ends the fetch here.
            oaidFetching.set(false)
        }
    }

    /**
     * Unlike saveOplusOaid, this does not call reportDeviceAttribution. On this path the OAID is
     * stored before init, and the report comes from syncDistinctId.
     */
    private fun saveMsaOaid(oaid: String) {
        MmkvStore.putString(OAID_KEY, oaid)
        setOaidToSdk(oaid)
    }

    private fun saveOplusOaid(oaid: String) {
        MmkvStore.putString(OAID_KEY, oaid)
        setOaidToSdk(oaid)
        // Reported after storing, so that getCurrency already returns the new OAID.
        reportDeviceAttribution()
    }

    private fun fallbackToOplus(application: Application): Boolean {
        val startTime = SystemClock.elapsedRealtime()
        val delivered = AtomicBoolean(false)
        // delivered lets only one outcome run: the first result from the callback, or the
        // not-started branch below.
        val started = OuidHelper.requestOuid(application) { result ->
            if (delivered.compareAndSet(false, true)) {
                result.fold(
                    onSuccess = { oaid ->
                        saveOplusOaid(oaid)
                        reportCallback(ReportSource.OPLUS, startTime, cacheUsed = false)
                        logI { "Oplus OAID fallback synced" }
                    },
                    onFailure = { error ->
                        reportError(ReportSource.OPLUS, error, startTime)
                        logW(error) { "Oplus OAID fallback failed" }
                    },
                )
                // Cleared after either outcome, ending the fetch that handleSolarPluginOaid handed
                // over.
                oaidFetching.set(false)
            }
        }
        if (started) {
            logI { "Oplus OAID fallback started" }
        } else if (delivered.compareAndSet(false, true)) {
            reportError(
                ReportSource.OPLUS,
                DiagnosticException(reason = DiagnosticReason.BIND_FAILED, stage = DiagnosticStage.BIND),
                startTime,
            )
            oaidFetching.set(false)
        }
        // When true, the fetching flag has been, or will be, cleared on this fallback path.
        return started || delivered.get()
    }

    private fun setOaidToSdk(oaid: String) {
        // Failures from the plugin are only logged; the caller still treats the OAID as stored.
        runCatching { OaidPlugin.getInstance().setOaid(oaid) }
            .onFailure { error -> logW(error) { "TorleLia set OAID failed" } }
    }

    private fun syncDistinctId(sdk: TorleLia) {
        val distinctId = sdk.distinctId
        // A blank id is neither cached nor reported.
        if (distinctId.isBlank()) {
            logW { "TorleLia distinctId is blank" }
            return
        }
        MmkvStore.putString(SOLAR_ENGINE_DISTINCT_ID_KEY, distinctId)
        logI { "TorleLia distinctId synced" }
        // Runs now that getTrackingId can return the synced id.
        reportDeviceAttribution()
    }

    private fun elapsedSince(startTime: Long): Long {
        // Example: a start of 1200 and a current reading of 1500 give 300 ms; a negative
        // difference is clamped to 0.
        return (SystemClock.elapsedRealtime() - startTime).coerceAtLeast(0L)
    }

    private fun reportDeviceAttribution() {
        // Both an attached Application and a non-blank tracking id are required. The return inside
        // ifBlank leaves the whole method.
        val attachedApplication = application ?: return
        val distinctId = trackingId.ifBlank { return }
        runCatching {
            // Looks up CredentialHolder through a Hilt entry point on the application and reports
            // the tracking id with the OAID from getCurrency.
            EntryPointAccessors.fromApplication(attachedApplication, CredentialHolder::class.java)
                .credential
                .report(attachedApplication, distinctId, currency)
        }.onFailure { error ->
            logW(error) { "TorleLia device attribution report failed to start" }
        }
    }

    private fun reportStatus(
        source: ReportSource,
        stage: DiagnosticStage,
        errorType: DiagnosticOutcome,
        errorCode: DiagnosticReason,
        duration: Long = 0L,
        sdkCode: Int = -1,
        cacheUsed: Boolean = false,
    ) {
        // Creates a CnOaidDiagnostic from the given fields, with false passed as its sixth
        // argument, and reports it.
        OaidDiagnostics.report(
            CnOaidDiagnostic(source, stage, errorType, errorCode, duration, false, cacheUsed, sdkCode),
        )
    }

    private fun reportError(source: ReportSource, error: Throwable, startTime: Long, cacheUsed: Boolean = false) {
        // Builds the failure record from the throwable with the elapsed time since startTime.
        OaidDiagnostics.report(CnOaidDiagnostic.fromFailure(source, error, elapsedSince(startTime), cacheUsed, false))
    }

    private fun reportCallback(source: ReportSource, startTime: Long, cacheUsed: Boolean) {
        // Success records are always CALLBACK-stage, timed from startTime.
        OaidDiagnostics.report(CnOaidDiagnostic.fromSuccess(source, DiagnosticStage.CALLBACK, elapsedSince(startTime), cacheUsed, false))
    }

    private fun runSolarAction(action: String, block: (TorleLia) -> Unit) {
        // getInstance runs inside the guard as well, so an SDK that fails to resolve is logged
        // under the action name and never rethrown.
        runCatching {
            val sdk = TorleLia.getInstance()
            block(sdk)
        }.onFailure { error ->
            logW(error) { "TorleLia $action failed" }
        }
    }

    companion object {
        private const val TAG = "CnSolarAnalytics"
        private const val SOLAR_ENGINE_APP_KEY = "YOUR_SOLAR_ENGINE_APP_KEY"
        /**
         * One key shared by the cache check, the MSA, plugin and Oplus saves, and getCurrency.
         */
        private const val OAID_KEY = "oaid"
        /**
         * Holds the distinctId cached by syncDistinctId and read by getTrackingId.
         */
        private const val SOLAR_ENGINE_DISTINCT_ID_KEY = "soloarUniqeId"
        /**
         * How long refreshOaidWithTimeout waits before delivering a TIMEOUT failure.
         */
        private const val SOLAR_ENGINE_OAID_TIMEOUT_MS = 10_000L

        /** 把 OAID 插件返回的失败原因映射成诊断异常。 */
        internal fun mapReasonToException(reason: String): DiagnosticException {
            // The order of checks matters: the unsupported check runs first. For example,
            // "Permission denied" maps to RESTRICTED/PERMISSION_DENIED unless isUnsupportedReason
            // also accepts it, and any other text maps to SDK_CALLBACK_FAILED.
            if (OuidHelper.isUnsupportedReason(reason)) {
                return DiagnosticException(DiagnosticOutcome.UNSUPPORTED, DiagnosticReason.SDK_UNSUPPORTED)
            }
            if (reason.contains("permission", ignoreCase = true)) {
                return DiagnosticException(DiagnosticOutcome.RESTRICTED, DiagnosticReason.PERMISSION_DENIED)
            }
            return DiagnosticException(reason = DiagnosticReason.SDK_CALLBACK_FAILED)
        }

        /**
         * Decides withMsaOaid in the MSA continuation.
         */
        fun isFailure(result: Result<String>): Boolean = result.isFailure

        private fun logI(error: Throwable? = null, message: () -> String) {
            // logI, logW and logE differ only in the Logger method they call; all go through log.
            log(message) { logger, text -> logger.i(TAG, text, error) }
        }

        private fun logW(error: Throwable? = null, message: () -> String) {
            log(message) { logger, text -> logger.w(TAG, text, error) }
        }

        private fun logE(error: Throwable? = null, message: () -> String) {
            log(message) { logger, text -> logger.e(TAG, text, error) }
        }

        // 只有日志开启且存在注册的 Logger 时才拼装消息并逐个转发。
        private fun log(message: () -> String, write: (Logger, String) -> Unit) {
            // The message lambda runs at most once per call, and only when logging is enabled or
            // forced and at least one Logger is registered; the same text then goes to each
            // Logger.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val text = message()
                for (logger in LogRegistry.loggers()) {
                    write(logger, text)
                }
            }
        }
    }
}
