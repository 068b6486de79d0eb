/*
 * Gathers app, device and identifier values and assembles them into an AnalyticsConfig for the
 * analytics facade. createConfig reads the version and Android ID once, starts the
 * VisitInfoManager and AdvertisingIdManager fetches, and then passes lambdas that call the other
 * helpers whenever the config invokes them. Identifier lookups resolve services through TheRouter
 * or read MmkvStore keys. Most helpers turn a missing or failing source into an empty string or
 * "0" instead of null or an exception.
 */
package app.analytics.sls

import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat
import analytics3.AnalyticsConfig
import analytics3.Flavor
import app.device.DeviceIdStore
import dagger.hilt.android.EntryPointAccessors
import app.env.Environment
import app.kvstore.MmkvStore
import app.launcher.ActivityLauncher
import app.result.SdkApi
import app.tracking.OrderTracker
import com.therouter.TheRouter
import media.control.PlaybackController

internal object DeviceInfo {

    /**
     * Any failure resolving the Hilt entry point or its config falls back to the production tag.
     * Only Environment.PROD maps to the prod tag, and every other environment gets the develop
     * tag.
     */
    fun getAppFlavorTag(app: Application): String = runCatching {
        val config = EntryPointAccessors.fromApplication(app, ConfigProvider::class.java).config2
        if (config.env == Environment.PROD) "acme-prod" else "acme-develop"
    }.getOrDefault("acme-prod")

    /**
     * A thrown exception or a null versionName both give "0".
     */
    fun getVersionName(app: Application): String = runCatching {
        app.packageManager.getPackageInfo(app.packageName, 0)?.versionName
    }.getOrNull() ?: "0"

    /**
     * API 33 (TIRAMISU) and above use the PackageInfoFlags overload, older levels the int
     * overload; a failure or null package info gives "0".
     */
    fun getVersionCode(app: Application): String = runCatching {
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.packageManager.getPackageInfo(
                app.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            app.packageManager.getPackageInfo(app.packageName, 0)
        }
        packageInfo?.let(::formatVersionCode)
    }.getOrNull() ?: "0"

    /**
     * PackageInfoCompat merges the major and minor version codes into one long, so an app with
     * versionCode 42 and no major code yields "42".
     */
    fun formatVersionCode(packageInfo: PackageInfo): String =
        PackageInfoCompat.getLongVersionCode(packageInfo).toString()

    /**
     * Returns its input unchanged.
     */
    fun normalizeBuildChannel(buildChannel: String): String = buildChannel

    /**
     * Any environment other than PROD maps to "develop".
     */
    fun environmentName(env: Environment): String {
        return if (env == Environment.PROD) "prod" else "develop"
    }

    fun emptyPlaceholder(): String = ""

    fun emptyToken(): String = ""

    fun emptyIdentifier(): String = ""

    fun identityString(value: String): String = value

    fun isRealDevice(): Boolean = looksLikeRealDevice()

    fun isPushEnabled(app: Application): Boolean = checkPushEnabled(app)

    /**
     * When no ActivityLauncher is registered the result is true; otherwise it is whatever
     * isReady() returns.
     */
    fun isTrackingAllowed(): Boolean {
        return TheRouter.get(ActivityLauncher::class.java)?.isReady() ?: true
    }

    fun getRouterId(): String {
        return TheRouter.get(PlaybackController::class.java)?.getName().orEmpty()
    }

    /**
     * Returns the session store's getBrand value, or "" when SdkApi, the store or the value is
     * absent.
     */
    fun getPushDeviceId(): String {
        return TheRouter.get(SdkApi::class.java)?.getSessionStore()?.getBrand().orEmpty()
    }

    /**
     * Reads the same getBrand value as getPushDeviceId.
     */
    fun getPushRegistrationId(): String {
        return TheRouter.get(SdkApi::class.java)?.getSessionStore()?.getBrand().orEmpty()
    }

    fun getPushAppKey(): String {
        return TheRouter.get(SdkApi::class.java)?.token.orEmpty()
    }

    fun getOsVersion(): String = Build.VERSION.RELEASE.orEmpty()

    /**
     * Lowercased, so "Samsung" becomes "samsung"; the other Build getters keep their original
     * case.
     */
    fun getBrand(): String = Build.BRAND.orEmpty().lowercase()

    fun getManufacturer(): String = Build.MANUFACTURER.orEmpty()

    fun getModel(): String = Build.MODEL.orEmpty()

    fun getDevice(): String = Build.DEVICE.orEmpty()

    /**
     * Pixel size from the application's display metrics.
     */
    fun getScreenWidth(app: Application): Int = app.resources.displayMetrics.widthPixels

    fun getScreenHeight(app: Application): Int = app.resources.displayMetrics.heightPixels

    fun getUniqueIdFromProvider(provider: DeviceIdStore): String = provider.getLocalUuid()

    fun buildUserAgent(
        versionName: String,
        versionCode: String,
        androidId: String,
        provider: DeviceIdStore,
        app: Application,
    ): String {
        // Joins ten fields with "/" in a fixed order; an empty field still keeps its slot, so an
        // empty androidId leaves two slashes in a row before "yyb".
        return listOf(
            "android",
            Build.VERSION.RELEASE.orEmpty(),
            Build.MANUFACTURER.orEmpty(),
            Build.MODEL.orEmpty(),
            versionName,
            versionCode,
            androidId,
            "yyb",
            provider.getLocalUuid(),
            app.packageName,
        ).joinToString("/")
    }

    // Prefers the SDK-provided id and falls back to the persisted one when it is blank.
    fun resolveSolarUniqueId(
        solarServiceProvider: () -> OrderTracker? = { getSolarUniqueService() },
        persistedSolarIdProvider: () -> String? = { readPersistedSolarId() },
    ): String {
        // runCatching turns a throwing lookup or property read into "", so the persisted fallback
        // still runs.
        val sdkId = runCatching {
            solarServiceProvider()?.trackingId.orEmpty()
        }.getOrDefault("")
        // isNotBlank means a whitespace-only SDK id such as " " also falls through to the
        // persisted value.
        if (sdkId.isNotBlank()) {
            return sdkId
        }

        // A null or throwing persisted read gives "", so the function never throws.
        return runCatching {
            persistedSolarIdProvider().orEmpty()
        }.getOrDefault("")
    }

    // Prefers the SDK-provided id and falls back to the persisted one when it is blank.
    fun resolveOaid(
        solarServiceProvider: () -> OrderTracker? = { getSolarService() },
        persistedOaidProvider: () -> String? = { readPersistedOaid() },
    ): String {
        // Same pattern as resolveSolarUniqueId, but the SDK value is the tracker's currency
        // property.
        val sdkId = runCatching {
            solarServiceProvider()?.currency.orEmpty()
        }.getOrDefault("")
        if (sdkId.isNotBlank()) {
            return sdkId
        }

        return runCatching {
            persistedOaidProvider().orEmpty()
        }.getOrDefault("")
    }

    /**
     * A null result or an exception from the provider both become "".
     */
    fun resolveToken(
        tokenProvider: () -> String?,
    ): String = runCatching { tokenProvider().orEmpty() }.getOrDefault("")

    /**
     * The default provider reads the push.jpush_token key from MmkvStore.
     */
    fun getJpushId(
        tokenProvider: () -> String? = { readJpushToken() },
    ): String = resolveToken(tokenProvider)

    fun getDeviceIdentifiers(): Map<String, String> {
        // Resolved once and reused for two keys, so solar_unique_id and reyun_id always carry the
        // same value.
        val solarUniqueId = resolveSolarUniqueId()
        return mapOf(
            "solar_unique_id" to solarUniqueId,
            "reyun_id" to solarUniqueId,
            "oaid" to resolveOaid(),
            "jpush_id" to getJpushId()
        )
    }

    fun getSessionId(): String = VisitInfoManager.getVisitInfo()

    /**
     * Uses the first locale of the current configuration; a locale without a region, or an empty
     * locale list, gives "".
     */
    fun getCountryCode(app: Application): String {
        val locale = ConfigurationCompat.getLocales(app.resources.configuration)[0]
        return locale?.country.orEmpty()
    }

    /**
     * Returns AdvertisingIdManager.getOaid(), whose fetch createConfig starts with fetchOaidAsync.
     */
    fun getUserId(): String = AdvertisingIdManager.getOaid()

    fun checkPushEnabled(app: Application): Boolean {
        // Below API 33 there is no notification runtime permission, so only the app-level switch
        // counts; on 33 and above both must hold, e.g. permission granted but notifications
        // switched off gives false.
        val permissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

        return NotificationManagerCompat.from(app).areNotificationsEnabled() && permissionGranted
    }

    // Returns false when build properties match common emulator signatures.
    fun looksLikeRealDevice(): Boolean {
        // Any single match counts as an emulator, so a fingerprint starting with "generic" returns
        // false whatever the model is.
        return !(Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.BRAND.startsWith("generic"))
    }

    /**
     * appsFlyerUidProvider defaults to emptyToken, giving "". Version values and the Android ID
     * are read once here and captured by the lambdas, while the other providers recompute on each
     * call.
     */
    fun createConfig(
        app: Application,
        flavor: Flavor,
        appsFlyerUidProvider: () -> String = { emptyToken() },
    ): AnalyticsConfig {
        val versionName = getVersionName(app)
        val versionCode = getVersionCode(app)
        val buildChannel = normalizeBuildChannel("yyb")
        // One DeviceIdStore is shared by deviceIdProvider and userAgentProvider, so both read the
        // local uuid from the same instance.
        val deviceIdStore = DeviceIdStore()
        // getString can return null, which orEmpty turns into "".
        val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

        // Both fetches are started before the config is returned, so getSessionId and getUserId
        // read managers that have already been asked to fetch.
        VisitInfoManager.fetchVisitInfo(app)
        AdvertisingIdManager.fetchOaidAsync(app)

        // Endpoint and project are fixed; the logstore comes from getAppFlavorTag and so follows
        // the build environment.
        return AnalyticsConfig(
            flavor = flavor,
            appPackage = app.packageName,
            appVersion = versionName,
            channel = buildChannel,
            aliyunLogEndpoint = "https://cn-beijing.log.aliyuncs.com",
            aliyunLogProject = "nimbus-tracedata",
            aliyunLogLogstore = getAppFlavorTag(app),
            deviceHashProvider = { identityString(androidId) },
            deviceIdProvider = { getUniqueIdFromProvider(deviceIdStore) },
            appsFlyerUidProvider = appsFlyerUidProvider,
            routeProvider = { emptyIdentifier() },
            userIdProvider = { getPushDeviceId() },
            uidProvider = { getPushRegistrationId() },
            ridStringProvider = { getPushAppKey() },
            countryIsoCodeProvider = { getSessionId() },
            deviceCountryIsoCodeProvider = { getCountryCode(app) },
            gaidProvider = { getUserId() },
            ipProvider = { emptyPlaceholder() },
            abExpsProvider = { getRouterId() },
            environmentProvider = { getEnvironmentName(app) },
            osVersionProvider = { getOsVersion() },
            deviceBrandProvider = { getBrand() },
            deviceManufacturerProvider = { getManufacturer() },
            deviceModelProvider = { getModel() },
            deviceNameProvider = { getDevice() },
            screenWidthProvider = { getScreenWidth(app) },
            screenHeightProvider = { getScreenHeight(app) },
            userAgentProvider = { buildUserAgent(versionName, versionCode, androidId, deviceIdStore, app) },
            realDeviceProvider = { isRealDevice() },
            notificationStateProvider = { isPushEnabled(app) },
            privacyAgreedProvider = { isTrackingAllowed() },
            cnExtraProvider = { getDeviceIdentifiers() }
        )
    }

    /**
     * Not wrapped in runCatching, so an exception from the entry point reaches whoever invokes
     * environmentProvider.
     */
    fun getEnvironmentName(app: Application): String {
        val config = EntryPointAccessors.fromApplication(app, ConfigProvider::class.java).config2
        return environmentName(config.env)
    }

    /**
     * A router lookup failure becomes null, which resolveSolarUniqueId treats as an empty SDK id.
     */
    private fun getSolarUniqueService(): OrderTracker? = runCatching {
        TheRouter.get(OrderTracker::class.java)
    }.getOrNull()

    private fun getSolarService(): OrderTracker? = runCatching {
        TheRouter.get(OrderTracker::class.java)
    }.getOrNull()

    /**
     * A missing key returns the "" default, which sends resolveSolarUniqueId to an empty result.
     */
    private fun readPersistedSolarId(): String = MmkvStore.instance
        .getString("soloarUniqeId", "")
        .orEmpty()

    /**
     * A missing key returns the "" default.
     */
    private fun readPersistedOaid(): String = MmkvStore.instance
        .getString("oaid", "")
        .orEmpty()

    private fun readJpushToken(): String = MmkvStore.instance
        .getString("push.jpush_token", "")
        .orEmpty()
}
