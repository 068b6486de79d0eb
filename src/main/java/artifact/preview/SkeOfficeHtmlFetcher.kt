/*
 * Fetches an office file converted to HTML and returns it with a base URL, or null. First the base
 * URL is built from the source and the work API host, and the file is converted through the
 * service. The body is then read on the IO dispatcher under a 50 MiB cap and checked for HTML
 * markers. Any failure, oversize body or non-HTML text is logged as a warning to each registered
 * logger and ends in null.
 */
package artifact.preview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.env.EnvironmentResolver
import app.landemex.LogRegistry
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException

class SkeOfficeHtmlFetcher(private val api: SkeConvertService) {
    suspend fun loadPreview(source: ArtifactHtmlPreviewSource, previewKey: String): ArtifactSkeOfficeHtmlContent? {
        // Without a base URL nothing is fetched at all, so the conversion call is skipped.
        val baseUrl = HtmlPreviewUrlBuilder.buildPreviewUrl(source, EnvironmentResolver().snapshot.workApiHost) ?: return null
        val html = runCatching {
            withContext(Dispatchers.IO) {
                val response = api.convertToHtml(source.fileUrl)
                // A null body gives null, and so does a body over 50 × 1024 × 1024 = 52,428,800
                // bytes; both later count as invalid or empty.
                response.data?.use { body -> body.readLimitedString(50 * 1024 * 1024L) }
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.loggers.isNotEmpty()) {
                val message = "ske office html load failed fileType=${source.fileType}"
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, message, error)
                }
            }
        }.getOrNull()?.takeIf(::isHtml)
        if (html == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.loggers.isNotEmpty()) {
                val message = "ske office html invalid or empty fileType=${source.fileType}"
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, message, null)
                }
            }
            return null
        }
        return ArtifactSkeOfficeHtmlContent(html = html, baseUrl = baseUrl)
    }

    /**
     * Case-insensitive checks after trimming: "  <HTML lang=en>" passes by its prefix, and a
     * fragment that only contains "<BODY>" also passes.
     */
    private fun isHtml(value: String): Boolean {
        val trimmed = value.trim()
        return trimmed.startsWith("<!doctype", ignoreCase = true) ||
            trimmed.startsWith("<html", ignoreCase = true) ||
            trimmed.contains("<body", ignoreCase = true)
    }

    private fun okhttp3.ResponseBody.readLimitedString(maxBytes: Long): String? {
        // contentLength() is -1 when the size is unknown, which never exceeds the limit, so such
        // bodies are still read and checked by count.
        if (contentLength() > maxBytes) return null
        // One byte past the limit is read so an oversized body can be detected.
        return byteStream().use { stream ->
            val bytes = stream.readBytes(maxBytes + 1)
            if (bytes.size > maxBytes) null else String(bytes, Charsets.UTF_8)
        }
    }

    private fun InputStream.readBytes(maxBytes: Long): ByteArray {
        // Starts with at most 8192 bytes of capacity, so a small limit does not allocate a large
        // buffer. Each read asks for no more than the remaining count, so at most maxBytes bytes
        // are returned.
        val output = ByteArrayOutputStream(minOf(maxBytes, DEFAULT_BUFFER_SIZE.toLong()).toInt())
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var remaining = maxBytes
        while (remaining > 0) {
            val read = read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())
            if (read == -1) break
            output.write(buffer, 0, read)
            remaining -= read
        }
        return output.toByteArray()
    }

    companion object {
        private const val TAG = "ArtifactSkeOfficeHtml"
    }
}
