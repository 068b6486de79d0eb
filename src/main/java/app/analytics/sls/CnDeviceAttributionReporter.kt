/*
 * Binds device attribution data on the server once per attribution key. report builds a request
 * from package info, Android ID and OS release, skips keys that are already accepted or still
 * pending, and posts the request on a background IO coroutine. Two concurrent key sets are shared
 * across calls. A server success moves a key into the synced set, while any failure only logs,
 * which lets a later call retry that key.
 */
package app.analytics.sls

import android.app.Application
import android.os.Build
import android.provider.Settings
import app.landemex.LogRegistry
import com.fenvetra.tiangong.R
import app.env.Environment
import app.env.EnvironmentResolver
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.client.analytics.CnDeviceAttributionData
import com.altavik.client.analytics.CnDeviceAttributionRequest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CnDeviceAttributionReporter(
    private val api: DeviceAttributionApi,
    private val environmentResolver: EnvironmentResolver
) {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope or other pending reports.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Keys with a request currently running
    private val inFlightIds = ConcurrentHashMap.newKeySet<String>()
    // Keys the server already accepted
    private val syncedIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * Returns at once, and the network call runs in scope. Example: two calls with the same key
     * while the first is pending send one request, and after a logged failure a third call sends
     * again.
     */
    fun report(app: Application, reyunId: String, oaid: String) {
        val request = buildRequest(app = app, reyunId = reyunId, oaid = oaid) ?: return
        val id = request.data.getAttributionKey()
        if (syncedIds.contains(id)) return
        // add returns false when the key is already pending, so only the first caller for a key
        // launches a request.
        if (!inFlightIds.add(id)) return

        scope.launch {
            try {
                // The environment is read when the request runs, not when the reporter is built,
                // so each request picks its app id from the current environment.
                val env = environmentResolver.env
                when (val result = api.bindDeviceAttribution(getAppId(env), "Android", request)) {
                    is ApiResult.Success -> {
                        // A transport success can still carry a server rejection. Only isSuccess
                        // marks the key as synced, so rejected keys stay retryable.
                        if (result.data.isSuccess) {
                            syncedIds.add(id)
                            // Logging happens only when it is enabled or forced and at least one
                            // logger is registered. Messages are built inside this check.
                            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                LogRegistry.loggers.forEach { logger ->
                                    logger.i("CnDeviceAttribution", "cn device attribution synced", null)
                                }
                            }
                        } else {
                            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                val message = "cn device attribution failed: code=${result.data.code} msg=${result.data.errorMessage.orEmpty()}"
                                LogRegistry.loggers.forEach { logger ->
                                    logger.w(
                                        "CnDeviceAttribution",
                                        message,
                                        null
                                    )
                                }
                            }
                        }
                    }
                    is ApiResult.ApiError -> {
                        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                            val message = "cn device attribution api error: ${result.message.orEmpty()}"
                            LogRegistry.loggers.forEach { logger ->
                                logger.w("CnDeviceAttribution", message, null)
                            }
                        }
                    }
                    is ApiResult.NetworkError -> {
                        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                            LogRegistry.loggers.forEach { logger ->
                                logger.w("CnDeviceAttribution", "cn device attribution network error", result.exception)
                            }
                        }
                    }
                    is ApiResult.UnexpectedError -> {
                        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                            LogRegistry.loggers.forEach { logger ->
                                logger.w("CnDeviceAttribution", "cn device attribution unexpected error", result.throwable)
                            }
                        }
                    }
                }
            } finally {
               // This runs on every outcome, including thrown exceptions and cancellation, so a
               // key never stays stuck as in-flight.
               inFlightIds.remove(id)
            }
        }
    }

    companion object {
        /**
         * Returns null when reyunId is blank after trimming, and report then sends nothing. The
         * Android ID fills both deviceId and androidId, and it becomes an empty string when the
         * setting is null.
         */
        fun buildRequest(app: Application, reyunId: String, oaid: String): CnDeviceAttributionRequest? {
            val trimmedReyunId = reyunId.trim()
            if (trimmedReyunId.isBlank()) return null

            // A failing package lookup yields null, so the version falls back to the fixed
            // "5.8.5".
            val packageInfo = runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()
            val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

            return createRequest(
                deviceId = androidId,
                appName = app.getString(R.string.app_name),
                appVersion = packageInfo?.versionName ?: "5.8.5",
                osVersion = Build.VERSION.RELEASE.orEmpty(),
                androidId = androidId,
                oaid = oaid,
                reyunId = trimmedReyunId
            )
        }

        /**
         * Repeats the trim and the blank check because it can be called directly, and trimming
         * twice gives the same id. oaid is trimmed and a blank value becomes null, so "  " maps to
         * null; osName is always "android".
         */
        fun createRequest(
            deviceId: String,
            appName: String,
            appVersion: String,
            osVersion: String,
            androidId: String,
            oaid: String,
            reyunId: String,
        ): CnDeviceAttributionRequest? {
            val trimmedReyunId = reyunId.trim()
            if (trimmedReyunId.isBlank()) return null

            return CnDeviceAttributionRequest(
                data = CnDeviceAttributionData(
                    deviceId = deviceId,
                    appName = appName,
                    appVersion = appVersion,
                    osName = "android",
                    osVersion = osVersion,
                    androidId = androidId,
                    oaid = oaid.trim().ifBlank { null },
                    reyunId = trimmedReyunId
                )
            )
        }

        fun getAppId(env: Environment): String {
            // Only Environment.TEST maps to "100000", and every other environment maps to
            // "200000".
            return if (env == Environment.TEST) "100000" else "200000"
        }
    }
}
