/*
 * Fetches the device OAID through the MSA mdid SDK and delivers it once, asynchronously, as a
 * Result. requestOaid first loads the native library and initializes the certificate, each cached
 * in a process-wide AtomicBoolean so later requests skip it. It then calls InitSdk with a
 * listener. The listener result, a timeout posted to a main-thread Handler, an immediate error and
 * a delayed unknown-code error all go through complete. complete uses a per-request AtomicBoolean
 * so the callback fires once and pending delayed tasks are cleared. Supplier values are read
 * defensively and turned by toResult into a success or a categorized DiagnosticException.
 */
package app.analytics.sls

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import app.landemex.LogRegistry

/**
 * MSA（移动安全联盟）OAID 自动获取器。
 *
 * 使用官方 mdid-sdk 与 msaoaidsec 库。
 *
 * 工作流程：
 * 1. 检查 .so 库是否可加载
 * 2. initCert() 初始化安全凭证
 * 3. InitSdk() 异步获取 OAID
 * 4. 在 IIdentifierListener 回调中返回 OAID
 */
object MsaOaidProvider {

    /**
     * Process-wide flags set only after a successful load or certificate init, so a failure is
     * attempted again on the next request.
     */
    private val libLoaded = java.util.concurrent.atomic.AtomicBoolean(false)
    private val certReady = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * 获取 OAID。
     *
     * InitSdk 是异步的，OAID 在 IIdentifierListener 回调中返回。
     * 如果 InitSdk 表示结果将通过回调返回，而 5.5 秒内没有回调，则以超时结束。
     * 如果 InitSdk 返回已知的错误码，立即报错；未知错误码则等待回调，超时后报错。
     *
     * @param context 应用上下文
     * @param callback 异步结果回调
     * @return true 表示可以尝试获取，false 表示不可用
     */
    fun requestOaid(context: Context, callback: (Result<String>) -> Unit): Boolean {
        // Every later SDK and asset call receives the application context, not the caller's.
        val appContext = context.applicationContext
        // The library check runs first, and certificate init is attempted only after it has
        // loaded; each failure reaches the callback with its own reason.
        if (!initLibrary()) return checkPrerequisites(false, false, callback)
        if (!initCert(appContext)) return checkPrerequisites(true, false, callback)

        // Per-request flag that the listener, the timers and the error paths all race on; only the
        // first one delivers a result.
        val callbackCompleted = AtomicBoolean(false)
        // Delayed tasks run on the main thread, but the callback runs on whichever thread calls
        // complete, which may be the listener's thread.
        val mainHandler = Handler(Looper.getMainLooper())
        val oaidListener = IIdentifierListener { supplier ->
            completeFromSupplier(callbackCompleted, mainHandler, callback, supplier)
        }

        // Both SDK calls sit inside runCatching, so a throw from either ends the request with
        // SDK_CALL_ERROR; errorCode is then null and no timer is posted.
        val initResult = runCatching {
            MdidSdkHelper.setGlobalTimeout(5000)
            MdidSdkHelper.InitSdk(appContext, false, true, false, false, oaidListener)
        }
        initResult.exceptionOrNull()?.let {
            complete(
                callbackCompleted, mainHandler, callback,
                Result.failure(DiagnosticException(
                    reason = DiagnosticReason.SDK_CALL_ERROR,
                    stage = DiagnosticStage.INIT,
                    cause = it,
                ))
            )
        }

        // 初始化返回值处理
        val errorCode = initResult.getOrNull()
        if (errorCode != null) {
            // These two codes take the wait path: a 5500 ms timer, 500 ms past the value given to
            // setGlobalTimeout, ends with CALLBACK_TIMEOUT. If the listener already fired inside
            // InitSdk, the timer is still posted, but complete returns early when it runs.
            if (errorCode == 1008610 || errorCode == 1008614) {
                // 结果将通过回调返回，超时未回调则判定失败
                mainHandler.postDelayed(
                    { completeOnTimeout(callbackCompleted, mainHandler, callback) },
                    5500L
                )
            } else {
                // 未知错误码时仍等待回调，超时后以该错误结束
                val retryError = errorForCode(errorCode)
                // Mapped codes fail at once, for example 1008612 as DEVICE_UNSUPPORTED. Any
                // unmapped code is logged, then fails with UNKNOWN_INIT_CODE after 5500 ms unless
                // a listener result arrives first and cancels that task.
                if (retryError.reason == DiagnosticReason.UNKNOWN_INIT_CODE) {
                    // Logging happens only when it is enabled or forced and at least one logger is
                    // registered; the same guard recurs below.
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "MSA OAID unknown init code: $errorCode"
                        for (logger in LogRegistry.loggers) {
                            logger.w("CnMsaOaidProvider", message, null)
                        }
                    }
                    mainHandler.postDelayed(
                        { retryWithError(retryError, callbackCompleted, mainHandler, callback) },
                        5500L
                    )
                } else {
                    complete(callbackCompleted, mainHandler, callback, Result.failure(retryError))
                }
            }
        }

        // Reached on every path past the prerequisites, including paths where a failure was
        // already delivered.
        return true
    }

    /**
     * 检查加载库和初始化证书是否正常，未正常生效会Result.failure直接返回
     *
     * @param libOk 库加载是否正常
     * @param certOk 证书初始化是否正常
     * @param callback 异步结果回调
     * @return true 表示可以尝试获取，false 表示不可用
     */
    private fun checkPrerequisites(
        libOk: Boolean, certOk: Boolean,
        callback: (Result<String>) -> Unit,
    ): Boolean {
        // Of the two prerequisite failures, only a library failure carries the UNSUPPORTED outcome
        // and the PRECHECK stage, and it returns false.
        if (!libOk) {
            callback(
                Result.failure(
                    DiagnosticException(
                    outcome = DiagnosticOutcome.UNSUPPORTED,
                    reason = DiagnosticReason.LIBRARY_LOAD_FAILED,
                    stage = DiagnosticStage.PRECHECK,
                ))
            )
            return false
        }
        if (!certOk) {
            callback(
                Result.failure(
                    DiagnosticException(
                    reason = DiagnosticReason.CERT_INIT_FAILED,
                    stage = DiagnosticStage.INIT,
                ))
            )
        }
        return true
    }

    /**
     * 初始化 MSA 证书，成功后不再重复初始化
     * @param context 应用上下文
     * @return true 表示初始化成功，false 表示初始化失败
     */
    fun initCert(context: Context): Boolean {
        // Once one InitCert call has succeeded, later calls return true without reading the asset
        // again.
        if (certReady.get()) return true
        // The asset read and InitCert share one runCatching, so a missing asset or an I/O error
        // counts as a failed init instead of a throw.
        val initResult = runCatching {
            val certPem = readCertPem(context)
            MdidSdkHelper.InitCert(context, certPem)
        }
        initResult.exceptionOrNull()?.let {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("CnMsaOaidProvider", "MSA OAID cert init exception", it)
                }
            }
        }
        // A thrown exception leaves getOrNull null, which is treated as false, so the generic
        // failure line is logged as well.
        val ok = initResult.getOrNull() ?: false
        if (ok) certReady.set(true)
        else if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) {
                logger.w("CnMsaOaidProvider", "MSA OAID cert init failed", null)
            }
        }
        return ok
    }

    /**
     * 加载 msaoaidsec 库，x86 设备不支持
     * @return true 表示加载成功，false 表示加载失败
     */
    private fun initLibrary(): Boolean {
        if (libLoaded.get()) return true
        val supportedAbis = Build.SUPPORTED_ABIS
        // Any ABI starting with x86, such as x86_64, rejects the device even if ARM ABIs are also
        // listed; this rejection is not cached, so the check repeats on each request.
        val hasX86 = supportedAbis.any { it.startsWith("x86", ignoreCase = true) }
        if (hasX86) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "MSA OAID x86 ABI unsupported: ${supportedAbis.joinToString()}"
                for (logger in LogRegistry.loggers) {
                    logger.w("CnMsaOaidProvider", message, null)
                }
            }
            return false
        }
        // runCatching catches Throwable, so an UnsatisfiedLinkError becomes a logged false instead
        // of a crash.
        val libResult = runCatching { System.loadLibrary("msaoaidsec") }
        libResult.exceptionOrNull()?.let {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("CnMsaOaidProvider", "MSA OAID library load exception", it)
                }
            }
        }
        val loaded = libResult.isSuccess
        if (loaded) libLoaded.set(true)
        return loaded
    }

    /**
     * 读取证书文本。
     */
    private fun readCertPem(context: Context): String {
        // Lines are rejoined with '\n', so CRLF endings become LF and non-empty text always ends
        // with a newline; an empty asset yields an empty string.
        context.assets.open("com.fenvetra.tiangong.cert.pem").use { input ->
            BufferedReader(InputStreamReader(input)).use { reader ->
                val builder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line).append('\n')
                    line = reader.readLine()
                }
                return builder.toString()
            }
        }
    }

    /**
     * Ends the request with the given failure; no new SDK call is made.
     */
    private fun retryWithError(
        exception: DiagnosticException,
        completed: AtomicBoolean,
        handler: Handler,
        callback: (Result<String>) -> Unit,
    ) = complete(completed, handler, callback, Result.failure(exception))

    /**
     * Only 1008611 and 1008612 carry the UNSUPPORTED outcome. Every value outside the five listed
     * becomes UNKNOWN_INIT_CODE, which requestOaid handles by waiting and then failing instead of
     * failing at once.
     */
    private fun errorForCode(errorCode: Int): DiagnosticException = when (errorCode) {
        1008612 ->
            DiagnosticException(
                outcome = DiagnosticOutcome.UNSUPPORTED,
                reason = DiagnosticReason.DEVICE_UNSUPPORTED,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )

        1008611 ->
            DiagnosticException(
                outcome = DiagnosticOutcome.UNSUPPORTED,
                reason = DiagnosticReason.MANUFACTURER_UNSUPPORTED,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )

        1008615 ->
            DiagnosticException(
                reason = DiagnosticReason.SDK_CALL_ERROR,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )

        1008616 ->
            DiagnosticException(
                reason = DiagnosticReason.CERT_ERROR,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )

        1008613 ->
            DiagnosticException(
                reason = DiagnosticReason.CONFIG_LOAD_FAILED,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )

        else ->
            DiagnosticException(
                reason = DiagnosticReason.UNKNOWN_INIT_CODE,
                stage = DiagnosticStage.INIT,
                code = errorCode,
            )
    }

    /**
     * Narrow view of the supplier so that toResult works on plain values instead of the SDK
     * object.
     */
    private interface OaidSource {
        val isSupported: Boolean
        val isLimited: Boolean
        val oaid: String
    }

    private fun wrapSupplier(supplier: IdSupplier): OaidSource = SupplierOaidSource(supplier)

    /**
     * Checks run in the order null, unsupported, limited, blank, so a limited supplier fails as
     * RESTRICTED even if it carries an ID. A value of "  ab " succeeds as "ab".
     */
    private fun toResult(source: OaidSource?): Result<String> {
        if (source == null) return Result.failure(
            DiagnosticException(
                reason = DiagnosticReason.SUPPLIER_NULL,
            )
        )
        if (!source.isSupported) {
            return Result.failure(
                DiagnosticException(
                    outcome = DiagnosticOutcome.UNSUPPORTED,
                    reason = DiagnosticReason.SUPPLIER_UNSUPPORTED,
                )
            )
        }
        if (source.isLimited) {
            return Result.failure(
                DiagnosticException(
                    outcome = DiagnosticOutcome.RESTRICTED,
                    reason = DiagnosticReason.LIMITED,
                )
            )
        }
        val oaid = source.oaid.trim()
        if (oaid.isBlank()) {
            return Result.failure(
                DiagnosticException(
                reason = DiagnosticReason.BLANK_VALUE,
            ))
        }
        return Result.success(oaid)
    }

    /**
     * A null supplier is passed through as null and becomes SUPPLIER_NULL.
     */
    private fun completeFromSupplier(
        completed: AtomicBoolean,
        handler: Handler,
        callback: (Result<String>) -> Unit,
        supplier: IdSupplier?,
    ) = complete(completed, handler, callback, toResult(supplier?.let { wrapSupplier(it) }))

    private fun completeOnTimeout(
        completed: AtomicBoolean,
        handler: Handler,
        callback: (Result<String>) -> Unit
    ) = complete(
        completed, handler, callback,
        Result.failure(DiagnosticException(
            outcome = DiagnosticOutcome.TIMEOUT,
            reason = DiagnosticReason.CALLBACK_TIMEOUT,
        ))
    )

    // 只回调一次，并取消尚未执行的延迟任务
    private fun complete(
        completed: AtomicBoolean,
        handler: Handler,
        callback: (Result<String>) -> Unit,
        result: Result<String>,
    ) {
        // compareAndSet lets exactly one caller through, even if the listener thread and the main
        // thread arrive together; later calls, such as a timer firing after a success, do nothing.
        if (!completed.compareAndSet(false, true)) return
        // Clears only this request's Handler, so its pending timeout or delayed error is dropped
        // without touching other requests' timers.
        handler.removeCallbacksAndMessages(null)
        callback(result)
    }

    // 读取 supplier 的各项值，异常时取默认值
    private class SupplierOaidSource(supplier: IdSupplier) : OaidSource {
        /**
         * Values are read once, at construction, and a throwing getter falls back to a default. A
         * throwing isSupported therefore becomes SUPPLIER_UNSUPPORTED, and a throwing or null oaid
         * becomes BLANK_VALUE.
         */
        override val isSupported: Boolean = runCatching { supplier.isSupported }
            .getOrDefault(false)
        override val isLimited: Boolean = runCatching { supplier.isLimited }
            .getOrDefault(false)
        override val oaid: String = runCatching { supplier.oaid ?: "" }
            .getOrDefault("")
    }
}
