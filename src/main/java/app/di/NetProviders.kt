package app.di

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.account.AccountService
import app.auth.AttemptTracker
import app.auth.AuthTokenAuthenticator
import app.device.DeviceIdStore
import app.env.Environment
import app.env.EnvironmentResolver
import app.net.interceptor.AcceptLanguage
import app.net.interceptor.AuthTokenInterceptor
import app.net.interceptor.CommonParams
import app.net.interceptor.HeaderInterceptor
import app.result.SdkApi
import java.time.Clock
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * What the app component builds its HTTP client from (the client and the Retrofits themselves come
 * from com.cybetor.core.network.NetworkModule): the version, the clock, the common request params
 * and the token interceptor/authenticator.
 */
object NetProviders {

    /** "0" when the package info or its versionName can't be read. */
    fun provideVersionName(context: Context): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: "0"

    fun provideClock(): Clock = Clock.systemDefaultZone()

    /** The websocket client: the app sends its own heartbeats (HeartbeatScheduler), so OkHttp pings none. */
    fun provideSocketClient(): OkHttpClient = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()

    /** The same client for ClientKey.NoCompression: its outgoing messages are never compressed. */
    fun provideNoCompressionSocketClient(client: OkHttpClient): OkHttpClient =
        client.newBuilder().minWebSocketMessageToCompress(Long.MAX_VALUE).build()

    fun provideHeaderInterceptor(params: CommonParams): HeaderInterceptor = HeaderInterceptor(params)

    /** Sign-in sends the SSO token headers (k_sso_token, Authorization) too. */
    private const val USE_SSO_TOKEN = true

    /** Test and pre-release environments take test_token, production takes token. */
    private fun isDevEnv(env: EnvironmentResolver): Boolean = env.env != Environment.PROD

    fun provideAuthTokenInterceptor(account: AccountService, env: EnvironmentResolver): AuthTokenInterceptor =
        AuthTokenInterceptor({ account.get() as? SdkApi }, USE_SSO_TOKEN, { isDevEnv(env) })

    fun provideAuthenticator(account: AccountService, tracker: AttemptTracker, env: EnvironmentResolver): AuthTokenAuthenticator =
        AuthTokenAuthenticator(account, tracker, USE_SSO_TOKEN, { isDevEnv(env) })

    /** The params each request carries as headers (HeaderInterceptor); providers are read per request. */
    fun provideCommonParams(context: Context, versionName: String, deviceIds: DeviceIdStore, clock: Clock): CommonParams {
        val versionCode = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
        }.getOrDefault("0")
        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull().orEmpty()
        return CommonParams(
            appVersion = versionName,
            appVersionCode = versionCode,
            channel = "yyb",
            phoneModel = Build.MODEL.orEmpty(),
            userAgentProvider = {
                listOf("android", Build.VERSION.RELEASE.orEmpty(), Build.MANUFACTURER.orEmpty(), Build.MODEL.orEmpty(),
                    versionName, versionCode, androidId, "yyb", deviceIds.getLocalUuid(), context.packageName).joinToString("/")
            },
            deviceHashProvider = { androidId },
            realDevice = if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) "0" else "1",
            countryIsoCode = context.resources.configuration.locales[0]?.country.orEmpty(),
            screenSizeProvider = { context.resources.displayMetrics.let { it.widthPixels to it.heightPixels } },
            deviceIdProvider = { deviceIds.getLocalUuid() },
            timeZoneProvider = { clock.zone.id },
            languageProvider = { AcceptLanguage.fromTag(null) },
        )
    }
}
