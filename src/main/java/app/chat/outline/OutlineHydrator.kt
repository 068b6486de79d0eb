/*
 * Downloads an outline file, decodes it as UTF-8 and parses it into sections. It returns either
 * the sections or an error result carrying a code string. Each failure stage has its own code:
 * missing URL, fetch exception, empty body, and no parsed sections. When logging is enabled and
 * sinks exist, each failure writes a warning to every sink. Success logs the section count at
 * debug level instead.
 */
package app.chat.outline

import app.landemex.LogRegistry
import java.util.concurrent.CancellationException
import net.eldatra.ResourceFetcher

class OutlineHydrator(
    private val contentFetcher: ResourceFetcher,
) {
    suspend fun fetchOutline(fileUrl: String?): OutlineHydrationResult {
        // A null, empty or whitespace-only URL ends here with outline_url_missing, before any
        // fetch.
        val normalizedUrl = fileUrl?.trim()?.takeIf(String::isNotBlank)
            ?: return OutlineHydrationResult.HydrationError(
                "outline_url_missing",
            )
        val content = runCatching {
            // If fetch returns a non-null value that is not a ByteArray, the cast throws inside
            // runCatching and is reported as outline_fetch_failed.
            contentFetcher.fetch(normalizedUrl, MAX_CONTENT_BYTES) as ByteArray?
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=project_detail_ppt_outline_hydration stage=fetch result=failed errorType=${error::class.java.simpleName}"
                for (sink in LogRegistry.sinks) {
                    sink.w(TAG, message, null)
                }
            }
            return OutlineHydrationResult.HydrationError(
                "outline_fetch_failed",
            )
        }
        if (content == null || content.isEmpty()) {
            if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    sink.w(TAG, "event=project_detail_ppt_outline_hydration stage=fetch result=empty", null)
                }
            }
            return OutlineHydrationResult.HydrationError(
                "outline_fetch_empty",
            )
        }
        // Malformed UTF-8 bytes are replaced during decoding rather than raising an error.
        val sections = OutlineParser.instance.parseSections(content.toString(Charsets.UTF_8))
        if (sections.isEmpty()) {
            if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    sink.w(TAG, "event=project_detail_ppt_outline_hydration stage=parse result=empty", null)
                }
            }
            return OutlineHydrationResult.HydrationError(
                "outline_parse_empty",
            )
        }
        if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=project_detail_ppt_outline_hydration stage=parse result=success sectionCount=${sections.size}"
            for (sink in LogRegistry.sinks) {
                sink.d(TAG, message, null)
            }
        }
        return OutlineHydrationResult.HydrationSuccess(sections)
    }

    private companion object {
        private const val TAG = "chat.project.detail.code_native.vm"
        /**
         * 1 × 1024 × 1024 = 1,048,576 bytes, passed to fetch as the byte limit.
         */
        private const val MAX_CONTENT_BYTES = 1L * 1024 * 1024
    }
}
