/*
 * Adds auth headers to each request when the current account snapshot has a non-blank deviceId,
 * passing that value to AuthHeaderInstaller as the token. Otherwise the request goes on unchanged.
 * The dev flag is read once per request, so the debug log and the installed headers use the same
 * value.
 */
package app.net.interceptor

import app.auth.AuthHeaderInstaller
import app.landemex.LogRegistry
import app.result.SdkApi
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为 HTTP 请求补齐认证头：当前账号提供的值非空时才写入认证相关 header。
 *
 * 参见
 *  AuthHeaderInstaller.applyTokenHeaders - 头字段写入实现。
 *
 * @param accountProvider 提供当前账号快照。
 * @param isCn 国内/海外开关：国内额外写 `k_sso_token` 与 `Authorization`，海外不写。
 * @param isDevEnv 以 lambda 形式延迟求值的 dev 标记：dev 下写 `test_token`，生产下写 `token`。
 */
class AuthTokenInterceptor(
    private val accountProvider: () -> SdkApi?,
    private val isCn: Boolean,
    private val isDevEnv: () -> Boolean,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val source = accountProvider()?.deviceId
        // A null snapshot, a null deviceId or a blank one all skip header installation.
        val request = if (source.isNullOrBlank()) {
            chain.request()
        } else {
            val newToken = isDevEnv()
            // The key list is built here for the log only, mirroring isCn and the dev flag rather
            // than reading the headers back. For example, isCn true outside dev logs [k_sso_token,
            // Authorization, token].
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                val keys = buildList {
                    if (isCn) {
                        add(HEADER_SOURCE_K_SSO_TOKEN)
                        add(HEADER_SOURCE_K_AUTHORIZATION)
                    }
                    add(if (newToken) "test_token" else "token")
                }
                LogRegistry.loggers().forEach { logger ->
                    logger.d("AuthInterceptor", "auth token applied: isCn=$isCn isDev=$newToken → keys=$keys url=${chain.request().url.encodedPath}", null)
                }
            }
            AuthHeaderInstaller.applyTokenHeaders(
                builder = chain.request().newBuilder(),
                token = source,
                useSsoToken = isCn,
                isDevEnv = newToken,
            ).build()
        }
        return chain.proceed(request)
    }

    companion object {
        private const val HEADER_SOURCE_K_SSO_TOKEN = "k_sso_token"
        private const val HEADER_SOURCE_K_AUTHORIZATION = "Authorization"
    }
}
