/*
 * Inspects each response after it comes back down the chain. Failed HTTP statuses are reported to
 * analytics and passed on. Successful JSON responses have their first 2 KiB peeked for a few known
 * business codes. Depending on the code, the request's AuthExpiredPolicy tag and the login attempt
 * tracker, the interceptor does one of three things: it passes the response through, posts an
 * event bus message, or posts, closes the response and throws AuthException, which ends the call
 * for its caller. Peeking leaves the body unread for later consumers.
 */
package app.net.interceptor

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.auth.AttemptTracker
import app.landemex.LogRegistry
import app.events.ApiException
import app.events.ApiExceptionEvent
import app.events.ApiExceptionInfo
import app.events.ApiRequestDump
import eventbus.EventBus
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 响应拦截器：在 HTTP 响应的 JSON body 中检测登录态/业务错误码。
 * - HTTP 非成功响应：上报 api_exception_http_error 埋点后放行。
 * - 登录失效：401，或 usercenter 接口返回的 8201。
 *   按 [AuthExpiredPolicy] 与近期登录情况决定是否 post ApiExceptionEvent 并抛出 AuthException；不放行时只记录日志。
 * - 630115：post 请求的 curl 与响应头，不抛出，放行本次响应。
 * - 630114 / 9001：post ApiException 并抛出 AuthException 结束当前执行链。
 */

class AuthExceptionInterceptor(
    private val loginAttemptTracker: AttemptTracker,
) : Interceptor {

    /**
     * runCatching swallows any error here, so an analytics failure does not replace the HTTP
     * response. The body is peeked and capped at 2 KiB, so the caller can still read it.
     */
    private fun logHttpError(request: Request, response: Response) {
        runCatching {
            val peek = response.peekBody(2 * 1024)
            AnalyticsFacade.track(
                eventName = "api_exception_http_error",
                type = EventType.STATUS,
                spec = mapOf(
                    "url" to request.url.toString(),
                    "method" to request.method,
                    "code" to response.code,
                    "msg" to response.message,
                    "data" to peek.string(),
                ),
                reportToFirebase = true,
            )
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (!response.isSuccessful) {
            logHttpError(request, response)
            return response
        }

        val mediaType = response.body?.contentType() ?: return response
        if (!mediaType.subtype.contains("json")) return response
        // Only the first 2 KiB are scanned, so a code placed later in a larger body is not seen. A
        // peek failure lets the response through unchanged.
        val bodyStr = runCatching { response.peekBody(2 * 1024).string() }.getOrNull() ?: return response

        val code = parseAuthCode(bodyStr) ?: return response

        val info = ApiExceptionInfo(
            url = request.url.toString(),
            method = request.method,
            code = code,
            msg = extractErrorMessage(bodyStr),
            body = bodyStr,
        )

        when (code) {
            8201, 401 -> {
                // 8201 只在 usercenter 接口上视为登录失效
                if (code == 8201 && !isUserCenterRequest(request)) return response

                // The policy comes from a request tag. With no tag it is null, which
                // isLoginAllowed treats like any policy other than IGNORE.
                val policy = request.tag(AuthExpiredPolicy::class.java)
                val loginTooRecent = loginAttemptTracker.isRecentlyRefreshed()
                if (!isLoginAllowed(policy, loginTooRecent)) {
                    return logSkipAndReturn(response, code, policy)
                }

                EventBus.post(ApiExceptionEvent(info))
                // The response is not handed back, so it is closed here before throwing to free
                // its body and connection.
                response.close()
                throw AuthException(code)
            }

            630115 -> {
                // 只上报请求信息，不抛出，放行本次响应
                EventBus.post(ApiRequestDump(
                    curl = CurlFormatter.toCurl(request),
                    headers = response.headers.toString(),
                    info = info,
                ))
            }

            else -> if (isRateLimit(code)) {
                EventBus.post(ApiException(code, info.msg, info))
                response.close()
                throw AuthException(code)
            }
        }
        return response
    }

    private fun logSkipAndReturn(
        response: Response,
        code: Int,
        policy: AuthExpiredPolicy?,
    ): Response {
        // Skips the tracker call and message building when logging is off.
        if (!LogRegistry.isEnabled() && !LogRegistry.debug) {
            return response
        }
        val loggers = LogRegistry.loggers()
        if (loggers.isNotEmpty()) {
            val loginTooRecent = loginAttemptTracker.isRecentlyRefreshed()
            val message = "body auth code $code skipped (policy=$policy, loginTooRecent=$loginTooRecent)"
            loggers.forEach { logger -> logger.i("AuthExceptionInterceptor", message, null) }
        }
        return response
    }

    private fun isUserCenterRequest(request: Request): Boolean {
        val path = request.url.encodedPath
        return path.startsWith("/usercenter/")
    }

    /**
     * 630114 / 9001：上报后抛出异常。
     */
    private fun isRateLimit(code: Int): Boolean = code == 630114 || code == 9001

    companion object {
        /**
         * Matches the first "code" field anywhere in the snippet, nested ones included, whose
         * value is one of these five numbers. The (?!\d) stops 4010 from matching as 401.
         */
        private val codePattern =
            Regex("""\"code\"\s*:\s*(401|8201|630114|9001|630115)(?!\d)""")

        private val errorMessagePatterns = listOf(
            Regex("""\"err_msg\"\s*:\s*\"([^\"]+)\""""),
            Regex("""\"message\"\s*:\s*\"([^\"]+)\""""),
            Regex("""\"msg\"\s*:\s*\"([^\"]+)\""""),
        )

        fun parseAuthCode(snippet: String): Int? {
            val match = codePattern.find(snippet) ?: return null
            return match.groupValues[1].toIntOrNull()
        }

        /**
         * 是否放行登录异常事件：policy 为 IGNORE 或近期刚登录过时不放行。
         */
        fun isLoginAllowed(
            policy: AuthExpiredPolicy?,
            loginTooRecent: Boolean,
        ): Boolean {
            // Example: policy null and loginTooRecent false gives true, while IGNORE or a recent
            // login gives false.
            return policy != AuthExpiredPolicy.IGNORE && !loginTooRecent
        }
    }

    /**
     * Tries err_msg, then message, then msg, and returns the first non-blank capture, which ends
     * at the next double quote. Returns an empty string when none match.
     */
    private fun extractErrorMessage(bodyStr: String): String {
        for (pattern in errorMessagePatterns) {
            val match = pattern.find(bodyStr) ?: continue
            val msg = match.groupValues[1].takeIf { it.isNotBlank() }
            if (msg != null) return msg
        }
        return ""
    }
}
