package app.credits2

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import app.device.DeviceIdStore
import app.kvstore.MmkvStore
import app.result.SdkApi
import app.tracking.OrderTracker
import com.therouter.TheRouter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Builds Solar analytics event payloads.
 *
 * Identity fields come from the [OrderTracker] registered in TheRouter. Values
 * persisted in MMKV are the fallback. Lookup failures collapse to "", so a missing
 * tracker still yields a valid JSON object with only some fields filled.
 */
internal object SolarAnalytics {

    /**
     * Any failure in the router lookup yields null, which the resolvers treat as "no tracker".
     */
    private fun lookupSolarService(): OrderTracker? =
        runCatching { TheRouter.get(OrderTracker::class.java) }.getOrNull()

    // Persisted solar id, stored in MMKV under "soloarUniqeId".
    private fun getSolarUniqueId(): String =
        MmkvStore.instance.getString("soloarUniqeId", "") ?: ""

    /**
     * Resolves the solar identity id.
     *
     * Uses the tracker id first. Falls back to the persisted value when the tracker id
     * is blank or cannot be read. Never throws.
     */
    internal fun resolveSolarId(
        solarServiceProvider: () -> OrderTracker? = { lookupSolarService() },
        persistedSolarIdProvider: () -> String = { getSolarUniqueId() },
    ): String {
        // An exception from the provider or from getTrackingId() becomes "", the same as a null
        // tracker.
        val tracking = runCatching { solarServiceProvider()?.getTrackingId() ?: "" }
            .getOrNull().orEmpty()
        // A blank or whitespace-only tracking id counts as missing and falls through to the
        // persisted value.
        if (tracking.isNotBlank()) return tracking
        return runCatching { persistedSolarIdProvider() }.getOrNull().orEmpty()
    }

    /** Same lookup as [lookupSolarService]; serves as the default provider of [resolveOaid]. */
    private fun lookupSolarServiceAlt(): OrderTracker? =
        runCatching { TheRouter.get(OrderTracker::class.java) }.getOrNull()

    // Persisted OAID, stored in MMKV under "oaid".
    private fun getOaid(): String = MmkvStore.instance.getString("oaid", "") ?: ""

    // Resolves the OAID. Uses the tracker currency first and falls back to the persisted
    // value when it is blank or cannot be read. Never throws.
    internal fun resolveOaid(
        solarServiceProvider: () -> OrderTracker? = { lookupSolarServiceAlt() },
        persistedOaidProvider: () -> String = { getOaid() },
    ): String {
        // The OAID is taken from getCurrency() here; a throw or null tracker becomes "".
        val trackerCurrency = runCatching { solarServiceProvider()?.getCurrency() ?: "" }
            .getOrNull().orEmpty()
        if (trackerCurrency.isNotBlank()) return trackerCurrency
        return runCatching { persistedOaidProvider() }.getOrNull().orEmpty()
    }

    /**
     * Current Application, obtained by reflection on
     * ActivityThread.currentApplication(); null on any failure.
     */
    private fun getCurrentApplication(): Application? = try {
        // currentApplication is static, so it is invoked with a null receiver; a non-Application
        // result also gives null.
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as? Application
    } catch (_: Throwable) {
        null
    }

    /** Version code of [info] as a string. */
    private fun getVersionCodeString(info: PackageInfo): String {
        // The int versionCode is used on every API level.
        @Suppress("DEPRECATION")
        return info.versionCode.toString()
    }

    /**
     * User agent, slash-delimited:
     *   android / <release> / <Manufacturer> / <Model> / <versionName> /
     *   <versionCode> / <androidId> /  / <localUuid> / <packageName>
     * Version fields fall back to "0" when the package info is unavailable.
     */
    private fun buildUserAgent(application: Application, localUuid: String, packageName: String): String {
        // getPackageInfo throws when the package is not found; that becomes null, so both version
        // fields read "0".
        val packageInfo = runCatching {
            application.packageManager.getPackageInfo(packageName, 0)
        }.getOrNull()

        val versionName = packageInfo?.versionName ?: "0"
        val versionCode = packageInfo?.let { getVersionCodeString(it) } ?: "0"
        // getString can return null, which becomes "" and leaves its slot empty.
        val androidId = Settings.Secure.getString(
            application.contentResolver, Settings.Secure.ANDROID_ID
        ).orEmpty()
        val release = Build.VERSION.RELEASE.orEmpty()
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()

        // Fields are joined without escaping, and empty fields keep their slot, e.g.
        // "android/14/M/X/1.2.0/120/a1b2//u-1/p.q".
        return listOf(
            "android",
            release,
            manufacturer,
            model,
            versionName,
            versionCode,
            androidId,
            "", // always-empty slot
            localUuid,
            packageName,
        ).joinToString(separator = "/")
    }

    /**
     * Builds the event payload for [eventName].
     *
     * The fields from [buildEventProperties] are written over the common fields:
     * solar_appkey comes from the tracker session id, solar_account_id from the session
     * store brand, and solar_distinct_id and solar_oaid from [resolveSolarId] and [resolveOaid].
     */
    internal fun buildEvent(eventName: String): JsonObject = buildJsonObject {
        put("solar_source_type", "api")
        put("solar_type", "event")
        put("solar_event_name", eventName)
        put("solar_event_time", System.currentTimeMillis())
        put("solar_app_platform", "android")

        // With no Application, device id, package name and user agent are all "", so their fields
        // are left out of the payload.
        val application = getCurrentApplication()
        // One tracker lookup is shared by the app key, id and OAID resolution below.
        val appkeyTracker = runCatching { TheRouter.get(OrderTracker::class.java) }.getOrNull()
        // A failing DeviceIdStore gives "", which drops solar_device_id.
        val localUuid = if (application != null) {
            runCatching { DeviceIdStore().getLocalUuid() }.getOrDefault("")
        } else {
            ""
        }
        val packageName = application?.packageName.orEmpty()
        val userAgent = if (application != null) {
            buildUserAgent(application, localUuid, packageName)
        } else {
            ""
        }
        // Any failure in the SDK or session store leaves brand "", which drops solar_account_id.
        val brand = runCatching {
            TheRouter.get(SdkApi::class.java)?.getSessionStore()?.getBrand()
        }.getOrNull().orEmpty()
        // Passing the shared tracker makes a null tracker fall back to the persisted id, not to a
        // second lookup.
        val distinctId = resolveSolarId(solarServiceProvider = { appkeyTracker })
        val oaid = resolveOaid(solarServiceProvider = { appkeyTracker })
        // A null tracker gives "", but solar_appkey is still written.
        val appKey = appkeyTracker?.getSessionId().orEmpty()

        // The common fields are put again here and override those above, so solar_event_time is
        // the later timestamp.
        for ((key, value) in buildEventProperties(
            eventName = eventName,
            appKey = appKey,
            deviceId = localUuid,
            packageName = packageName,
            userAgent = userAgent,
            accountId = brand,
            distinctId = distinctId,
            oaid = oaid,
        )) {
            put(key, value)
        }
    }

    internal fun buildEventProperties(
        eventName: String,
        appKey: String,
        deviceId: String,
        packageName: String,
        userAgent: String,
        accountId: String,
        distinctId: String,
        oaid: String,
    ): JsonObject = buildJsonObject {
        put("solar_source_type", "api")
        put("solar_type", "event")
        put("solar_event_name", eventName)
        put("solar_event_time", System.currentTimeMillis())
        put("solar_app_platform", "android")
        // solar_appkey is always present, even when empty.
        put("solar_appkey", appKey)
        if (deviceId.isNotBlank()) {
            put("solar_device_id", deviceId)
        }
        if (packageName.isNotBlank()) {
            put("solar_package_name", packageName)
        }
        if (userAgent.isNotBlank()) {
            put("solar_ua", userAgent)
        }
        if (accountId.isNotBlank()) {
            put("solar_account_id", accountId)
        }
        if (distinctId.isNotBlank()) {
            put("solar_distinct_id", distinctId)
        }
        // solar_oaid is written when either the OAID or the distinct id is present,
        // so it may be "".
        if (oaid.isNotBlank() || distinctId.isNotBlank()) {
            put("solar_oaid", oaid)
        }
    }
}
