/*
 * Bundles the app identity (flavor, package, version, channel), the log-service endpoint, project
 * and logstore, and many provider functions into one immutable value. Most per-event fields are
 * functions rather than stored values, so whoever holds the config gets the current value each
 * time it calls one.
 */
package analytics3

/**
 * Only flavor, appPackage, appVersion and channel are required. Every other field has a default:
 * empty strings, zero screen size, the system clock, an empty map, true for realDevice and
 * privacyAgreed, and false for notificationState.
 */
data class AnalyticsConfig(
    val flavor: Flavor,
    val appPackage: String,
    val appVersion: String,
    val channel: String,
    val aliyunLogEndpoint: String = "",
    val aliyunLogProject: String = "",
    val aliyunLogLogstore: String = "",
    val deviceHashProvider: () -> String = { "" },
    val deviceIdProvider: () -> String = { "" },
    val appsFlyerUidProvider: () -> String = { "" },
    val routeProvider: () -> String = { "" },
    val userIdProvider: () -> String = { "" },
    val uidProvider: () -> String = { "" },
    val ridStringProvider: () -> String = { "" },
    val countryIsoCodeProvider: () -> String = { "" },
    val deviceCountryIsoCodeProvider: () -> String = { "" },
    val gaidProvider: () -> String = { "" },
    val ipProvider: () -> String = { "" },
    val abExpsProvider: () -> String = { "" },
    val environmentProvider: () -> String = { "" },
    val osVersionProvider: () -> String = { "" },
    val deviceBrandProvider: () -> String = { "" },
    val deviceManufacturerProvider: () -> String = { "" },
    val deviceModelProvider: () -> String = { "" },
    val deviceNameProvider: () -> String = { "" },
    val screenWidthProvider: () -> Int = { 0 },
    val screenHeightProvider: () -> Int = { 0 },
    val userAgentProvider: () -> String = { "" },
    val realDeviceProvider: () -> Boolean = { true },
    val notificationStateProvider: () -> Boolean = { false },
    val privacyAgreedProvider: () -> Boolean = { true },
    val clockMillis: () -> Long = { System.currentTimeMillis() },
    val cnExtraProvider: () -> Map<String, Any> = { emptyMap() },
)
