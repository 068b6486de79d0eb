/*
 * Fetches an outline by URL and parses it into sections, reporting a missing URL, a fetch error,
 * an empty body and an empty parse as distinct OutlineResult.Failure codes. Control runs trim,
 * fetch, UTF-8 decode, then MarkdownOutlineParser.parseSections, and each stage writes a key=value
 * event line to every registered logger when logging is on.
 */
package outline

import app.landemex.LogRegistry
import java.util.concurrent.CancellationException
import net.eldatra.ResourceFetcher

internal class OutlineHydrator(
    private val contentFetcher: ResourceFetcher
) {
    suspend fun fetchOutline(outlineUrl: String?): OutlineResult {
        // Surrounding whitespace is trimmed before fetching, and a null or all-whitespace URL
        // fails without calling the fetcher.
        val sanitizedUrl = outlineUrl?.trim()?.takeIf(String::isNotBlank)
            ?: return OutlineResult.Failure("outline_url_missing")

        val bytes = try {
            // Fetch at most 1 MiB of outline markdown.
            contentFetcher.fetch(sanitizedUrl, 1048576L)
        } catch (t: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops instead of seeing a fetch
            // failure.
            throw t
        } catch (t: Exception) {
            // Only the exception's class name is logged, not its message; logging needs the
            // registry enabled or forced and at least one logger.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message =
                    "event=code_native_ppt_outline_hydration stage=fetch result=failed errorType=${t::class.java.simpleName}"
                for (logger in LogRegistry.loggers) {
                    logger.w(LOG_TAG, message, null)
                }
            }
            return OutlineResult.Failure("outline_fetch_failed")
        }

        if (bytes == null || bytes.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w(
                        LOG_TAG,
                        "event=code_native_ppt_outline_hydration stage=fetch result=empty",
                        null
                    )
                }
            }
            return OutlineResult.Failure("outline_fetch_empty")
        }

        // decodeToString reads the bytes as UTF-8, replacing malformed sequences rather than
        // failing.
        val outlineText = bytes.decodeToString()
        val parsedSections = MarkdownOutlineParser.parseSections(outlineText)
        // Empty here also covers markdown with no headings, or whose sections were all filtered
        // out as placeholders.
        if (parsedSections.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w(
                        LOG_TAG,
                        "event=code_native_ppt_outline_hydration stage=parse result=empty",
                        null
                    )
                }
            }
            return OutlineResult.Failure("outline_parse_empty")
        }

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "event=code_native_ppt_outline_hydration stage=parse result=success sectionCount=${parsedSections.size}"
            for (logger in LogRegistry.loggers) {
                logger.d(LOG_TAG, message, null)
            }
        }
        return OutlineResult.Success(parsedSections)
    }

    companion object {
        private const val LOG_TAG = "chat.project.detail.code_native.vm"
    }
}
