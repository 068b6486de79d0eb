/*
 * Adds a preview-auth token to http and https website URLs. contains reports whether a URL still
 * needs a token. read fetches a token for the URL's host and writes it into the query as the token
 * parameter. read runs the same checks as contains before any network call, then limits the
 * request with a timeout. On any failure read returns the caller's original string unchanged, and
 * it logs a warning for timeouts, thrown exceptions, error results and failed URL rebuilds.
 */
package app.publish.website

import app.landemex.LogRegistry
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePreviewAuthBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePreviewAuthResponse
import kotlinx.coroutines.withTimeoutOrNull
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.CancellationException

internal class WebsitePreviewAuthResolver @JvmOverloads constructor(
    private val api: WebsitePreviewAuthApi,
    private val timeoutMillis: Long = 2_000L,
) : ConfigStore {
    override fun contains(rawUrl: String): Boolean {
        val uri = parseHttpUri(rawUrl) ?: return false
        val host = uri.host.orEmpty()
        if (host.isBlank()) return false
        // True only for a parseable http(s) URL with a host whose query lacks exactly one
        // non-blank token. For example, ?token=a&token=b counts as two tokens, so it still returns
        // true.
        return !hasExactlyOneToken(uri)
    }

    override suspend fun read(rawUrl: String): String {
        val trimmedUrl = rawUrl.trim()
        // Failures return rawUrl itself, untrimmed, while a successful result is rebuilt from the
        // trimmed form.
        val uri = parseHttpUri(trimmedUrl) ?: return rawUrl
        val host = uri.host.orEmpty()
        if (host.isBlank()) return rawUrl
        if (hasExactlyOneToken(uri)) return rawUrl

        val apiResult = runCatching {
            withTimeoutOrNull(timeoutMillis) {
                api.postWebsitePreviewAuth(
                    referer = trimmedUrl,
                    body = ArtifactWebsitePreviewAuthBody(domain = host),
                )
            }
        }.getOrElse {
            // runCatching also traps cancellation, so it is rethrown here; the calling coroutine
            // then cancels normally instead of the cancellation being logged as a failure.
            if (it is CancellationException) throw it
            logRuntimeWarn(
                message = "event=website_preview_auth_failed host=$host reason=exception",
                throwable = it,
            )
            return rawUrl
        } ?: run {
            logRuntimeWarn(
                message = "event=website_preview_auth_failed host=$host reason=timeout",
                throwable = null,
            )
            return rawUrl
        }

        val token = extractToken(apiResult = apiResult, host = host) ?: return rawUrl

        return appendToken(uri = uri, token = token) ?: rawUrl
    }

    private fun extractToken(
        apiResult: ApiResult<ApiResponse<ArtifactWebsitePreviewAuthResponse>>,
        host: String,
    ): String? {
        return when (apiResult) {
            is ApiResult.Success -> {
                // A transport-level success can still carry a business failure in the envelope;
                // that failure is logged with its code and yields no token.
                val response = if (apiResult.data.isSuccess) {
                    apiResult.data.data
                } else {
                    logRuntimeWarn(
                        message = "event=website_preview_auth_failed host=$host reason=business code=${apiResult.data.code}",
                        throwable = null,
                    )
                    null
                }
                // A missing or whitespace-only token becomes null without a log entry, and read
                // then returns the original URL.
                response?.token?.trim()?.takeIf { it.isNotBlank() }
            }

            is ApiResult.ApiError -> {
                logRuntimeWarn(
                    message = "event=website_preview_auth_failed host=$host reason=api_error code=${apiResult.code} http=${apiResult.httpCode}",
                    throwable = apiResult.exception,
                )
                null
            }

            is ApiResult.NetworkError -> {
                logRuntimeWarn(
                    message = "event=website_preview_auth_failed host=$host reason=network",
                    throwable = apiResult.exception,
                )
                null
            }

            is ApiResult.UnexpectedError -> {
                logRuntimeWarn(
                    message = "event=website_preview_auth_failed host=$host reason=unexpected",
                    throwable = apiResult.throwable,
                )
                null
            }
        }
    }

    private fun appendToken(uri: URI, token: String): String? {
        return runCatching {
            // URLEncoder applies form encoding, so the token "a b+c" is written as a+b%2Bc.
            val encodedToken = URLEncoder.encode(token, StandardCharsets.UTF_8.name())
            // Any existing token parameters are replaced by the new one.
            val newQuery = uri.rawQuery.orEmpty()
                .split('&')
                .filter { it.isNotBlank() }
                .filterNot { decodeUrlComponent(it.substringBefore('=')).equals("token", ignoreCase = true) }
                .plus("token=$encodedToken")
                .joinToString("&")

            buildString {
                append(uri.scheme)
                append("://")
                append(uri.rawAuthority)
                append(uri.rawPath.orEmpty().ifBlank { "/" })
                append('?')
                append(newQuery)
                uri.rawFragment?.let {
                    append('#')
                    append(it)
                }
            }
        }.onFailure {
            logRuntimeWarn(
                message = "event=website_preview_auth_failed host=${uri.host.orEmpty()} reason=url_append_failed",
                throwable = it,
            )
        }.getOrNull()
    }

    // A URL that already carries exactly one non-blank token needs no preview auth.
    private fun hasExactlyOneToken(uri: URI): Boolean {
        val tokenValues = uri.rawQuery.orEmpty()
            .split('&')
            .filter { it.isNotBlank() }
            .mapNotNull { parameter ->
                val key = decodeUrlComponent(parameter.substringBefore('='))
                // A parameter with no '=' gets an empty value, so a bare token key counts as one
                // blank token and the URL is still treated as needing auth.
                val value = decodeUrlComponent(parameter.substringAfter('=', ""))
                value.takeIf { key.equals("token", ignoreCase = true) }
            }

        return tokenValues.size == 1 && tokenValues.last().isNotBlank()
    }

    private fun decodeUrlComponent(value: String): String {
        return runCatching {
            // URLDecoder throws on malformed escapes such as a trailing %; the raw text is then
            // compared as it is.
            URLDecoder.decode(value, StandardCharsets.UTF_8.name())
        }.getOrElse { value }
    }

    private fun parseHttpUri(rawUrl: String): URI? {
        val trimmed = rawUrl.trim()
        if (trimmed.isBlank()) return null
        // The URI constructor throws on illegal characters such as unescaped spaces. That input,
        // and relative URLs without a scheme, both yield null.
        return runCatching { URI(trimmed) }
            .getOrNull()
            ?.takeIf {
                when (it.scheme?.lowercase(Locale.US)) {
                    "http", "https" -> true
                    else -> false
                }
            }
    }

    private fun logRuntimeWarn(message: String, throwable: Throwable?) {
        // Warnings go out only when logging is enabled or forced and at least one logger is
        // registered; each registered logger receives the message under LOG_TAG.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) {
                logger.w(LOG_TAG, message, throwable)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "artifact.website.preview_auth"
    }
}
