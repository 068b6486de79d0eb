/*
 * Checks successful JSON responses for the 630120 code in the first 2 KiB of the body. On a match
 * it posts ErrorMessageEvent with the extracted message, closes the response and throws
 * AuthException. Otherwise it returns the response untouched.
 */
package app.net.interceptor

import app.events.ErrorMessageEvent
import eventbus.EventBus
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 响应拦截器：检测 630120 错误码
 * - 检测到 630120 时 post 带错误信息的事件
 * - 随后抛出 AuthException
 */
class ErrorCodeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (!response.isSuccessful) return response

        val mediaType = response.body?.contentType()
        if (mediaType?.subtype?.contains("json") != true) return response
        val bodyStr = runCatching { response.peekBody(2 * 1024).string() }.getOrNull() ?: return response

        // The plain substring test is a cheap filter before the regex, which requires the number
        // to follow a "code" key.
        if (bodyStr.contains("630120") && ERROR_CODE_PATTERN.containsMatchIn(bodyStr)) {
            val msg = extractErrorMessage(bodyStr)
            EventBus.post(ErrorMessageEvent(msg))
            response.close()
            throw AuthException(630120)
        }

        return response
    }

    /**
     * Uses the same order as AuthExceptionInterceptor (err_msg, message, msg). The first non-blank
     * capture wins, else the result is empty.
     */
    private fun extractErrorMessage(bodyStr: String): String {
        return ERROR_MESSAGE_PATTERNS.firstNotNullOfOrNull { pattern ->
            pattern.find(bodyStr)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }
        } ?: ""
    }

    companion object {
        private val ERROR_CODE_PATTERN = Regex("""\"code\"\s*:\s*630120""")

        private val ERROR_MESSAGE_PATTERNS = listOf(
            Regex("""\"err_msg\"\s*:\s*\"([^\"]+)\""""),
            Regex("""\"message\"\s*:\s*\"([^\"]+)\""""),
            Regex("""\"msg\"\s*:\s*\"([^\"]+)\""""),
        )
    }
}
