/*
 * Fetches a resource's bytes for a URL under a byte limit on the IO dispatcher. If toLocalFile
 * maps the URL to a file, the file is read; otherwise the URL is fetched over HTTP with OkHttp.
 * Auth headers are added only when the host passes DomainWhitelist and a deviceId token exists. A
 * failed status, a missing body, oversized content or an exception is logged through LogRegistry
 * when logging is enabled, and the result is null. Cancellation is rethrown instead.
 */
package app.fetch

import app.landemex.LogRegistry
import network.await
import app.net.interceptor.CommonParams
import app.resource.toLocalFile
import app.result.SdkApi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.eldatra.ResourceFetcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class AuthAwareContentFetcher(
    private val okHttpClient: OkHttpClient,
    private val whitelist: DomainWhitelist,
    private val accountService: SdkApi,
    private val commonHeadersBuilder: CommonParams
) : ResourceFetcher {

    override suspend fun fetch(url: String, limitBytes: Long): ByteArray? = withContext(Dispatchers.IO) {
        // A blank URL returns null before any file or network work.
        if (url.isBlank()) return@withContext null

        // When toLocalFile yields a file, the local read decides the result and no request is
        // made.
        toLocalFile(url)?.let { file ->
            return@withContext readLocalFile(file, limitBytes)
        }

        // Null means the request is sent with no added headers, for example for a host outside the
        // whitelist.
        val headers = buildHeaders(url)
        val request = Request.Builder()
            .url(url)
            .apply { headers?.forEach { (k, v) -> addHeader(k, v) } }
            .build()

        try {
            okHttpClient.newCall(request).await().use { response ->
                if (!response.isSuccessful) {
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { it.log(
                            "AuthAwareContentFetcher",
                            "fetch fail ${describeUrl(url)} code=${response.code}",
                            null
                        ) }
                    }
                    return@withContext null
                }
                val body = response.body
                if (body == null) {
                    return@withContext null
                }
                val contentLength = body.contentLength()
                // contentLength is -1 when the length is unknown. A declared length from 1 up to
                // the limit is read whole. A length of 0 or -1 goes on to the bounded stream read.
                // With limitBytes 0 this range is empty.
                if (contentLength in 1..limitBytes) {
                    return@withContext body.bytes()
                }
                if (contentLength > limitBytes) {
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { it.log(
                            "AuthAwareContentFetcher",
                            "content too large len=$contentLength > $limitBytes ${describeUrl(url)}",
                            null
                        ) }
                    }
                    return@withContext null
                }
                // Reads one byte past the limit so an oversized stream can be detected.
                val bytes = body.byteStream().use { input -> readStream(input, limitBytes + 1L) }
                // Example: with a limit of 100 and an unknown length, readStream asks for up to
                // 101 bytes. Getting 101 bytes means the body is oversized, so the result is null,
                // while 100 or fewer bytes are returned.
                if (bytes.size.toLong() > limitBytes) {
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { it.log(
                            "AuthAwareContentFetcher",
                            "stream too large len=${bytes.size} > $limitBytes ${describeUrl(url)}",
                            null
                        ) }
                    }
                    return@withContext null
                }
                return@withContext bytes
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.log(
                    "AuthAwareContentFetcher",
                    "fetch exception ${describeUrl(url)}",
                    e
                ) }
            }
            return@withContext null
        }
    }

    /**
     * Returns null, meaning no auth headers, when the URL is blank, does not parse as an http or
     * https URL, has a host outside the whitelist, or has a null or empty deviceId. Otherwise
     * app_token carries deviceId.
     */
    fun buildHeaders(url: String): Map<String, String>? {
        if (url.isBlank()) return null
        val parsed = url.toHttpUrlOrNull()
        val host = parsed?.host ?: return null
        if (!whitelist.isAllowed(host)) return null

        val token = accountService.deviceId
        if (token.isNullOrEmpty()) return null

        return buildMap {
            put("app_token", token)
            // A missing user_agent entry becomes an empty string.
            put("user_agent", commonHeadersBuilder.buildParams()["user_agent"] as String? ?: "")
            if (isTestEnvironment()) {
                put("app_env", "test")
            }
        }
    }

    fun isTestEnvironment(): Boolean {
        return false
    }

    /**
     * Existence and length are checked before reading, so an oversized file is never loaded. A
     * read error is logged and turned into null.
     */
    private fun readLocalFile(file: File, limitBytes: Long): ByteArray? {
        if (!file.isFile) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.log(
                    "AuthAwareContentFetcher",
                    "local file missing path=${file.path}",
                    null
                ) }
            }
            return null
        }
        val length = file.length()
        if (length > limitBytes) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.log(
                    "AuthAwareContentFetcher",
                    "local file too large len=$length > $limitBytes path=${file.path}",
                    null
                ) }
            }
            return null
        }
        return runCatching { file.readBytes() }
            .getOrElse { throwable ->
                if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.log(
                        "AuthAwareContentFetcher",
                        "local file read fail path=${file.path}",
                        throwable
                    ) }
                }
                null
            }
    }

    private fun readStream(input: InputStream, limitBytes: Long): ByteArray {
        // Capacity starts at the limit, capped at 8 KiB. Each read asks for no more than the
        // remaining allowance, so at most limitBytes bytes are consumed. Example: a limit of 10001
        // reads up to 8192 bytes, then up to 1809.
        val output = ByteArrayOutputStream(limitBytes.coerceAtMost(8 * 1024L).toInt())
        val buffer = ByteArray(8 * 1024)
        var remaining = limitBytes
        while (remaining > 0) {
            val read = input.read(buffer, 0, remaining.coerceAtMost(8 * 1024L).toInt())
            if (read == -1) {
                break
            }
            output.write(buffer, 0, read)
            remaining -= read
        }
        return output.toByteArray()
    }

    /**
     * Only the host and the extension go into log messages, not the path or query. A blank or
     * unparsable host is written as invalid.
     */
    private fun describeUrl(url: String): String {
        val parsed = url.toHttpUrlOrNull()
        val host = parsed?.host?.ifBlank { "invalid" } ?: "invalid"
        val ext = fileExtension(url)
        return "host=$host ext=$ext"
    }

    fun fileExtension(url: String): String {
        val path = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
        val lower = path.lowercase()
        val dot = lower.lastIndexOf('.')
        return if (dot >= 0) lower.substring(dot) else "none"
    }
}
