/*
 * Holds fixed client values and value providers, and turns them into the string map that
 * HeaderInterceptor adds as request headers.
 */
package app.net.interceptor

// 提供请求公参
class CommonParams(
    private val appVersion: String, // 版本号
    private val appVersionCode: String, // 版本code
    private val channel: String,
    private val phoneModel: String,
    private val userAgentProvider: () -> String,
    private val deviceHashProvider: () -> String,
    private val realDevice: String,
    private val countryIsoCode: String, // 如：CN/SG
    private val screenSizeProvider: () -> Pair<Int, Int>, // （width, height）
    private val deviceIdProvider: () -> String,
    private val timeZoneProvider: () -> String,
    private val languageProvider: () -> String,
) {

    /**
     * The providers are called on every build, so user agent, device hash, screen size, time zone
     * and language reflect current state. The other values stay as given at construction.
     */
    fun buildParams(): Map<String, String> {
        val (screenWidth, screenHeight) = screenSizeProvider()
        // Read once and used for both device_id and k_client_id, so the two always match within
        // one map.
        val deviceId = deviceIdProvider()
        return mapOf(
            "app_version" to appVersion,
            "app_version_code" to appVersionCode,
            "device" to "android",
            "channel" to channel,
            "screen_height" to screenHeight.toString(),
            "screen_width" to screenWidth.toString(),
            "phone_model" to phoneModel,
            "user_agent" to userAgentProvider(),
            "device_id" to deviceId,
            "device_hash" to deviceHashProvider(),
            "k_client_id" to deviceId,
            "time_zone" to timeZoneProvider(),
            "real_d" to realDevice,
            "device_country_iso_code" to countryIsoCode,
            "Accept-Language" to languageProvider(),
        )
    }
}
