/*
 * Downloads HTML for each page URL of a presentation and turns the results into page HTML strings
 * plus matching html code blocks. fetchPages cleans the URL list, fetches the pages one after
 * another through fetchPage, and builds the result. fetchPage caps each response size and turns a
 * failure or a blank body into a skipped page.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock
import app.artifact6.ArtifactFetcher
import java.util.Locale
import java.util.concurrent.CancellationException

class PptPageLoader(
    private val fetcher: ArtifactFetcher,
) {
    /**
     * Checks only the last path segment, after dropping the query and fragment, and ignores case.
     * For example, "a/Deck.PPTX?x=1#p2" reduces to "deck.pptx", so the result is true.
     */
    fun isPptUrl(url: String): Boolean {
        val path = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
            .lowercase(Locale.US)
        return path.endsWith(".ppt") || path.endsWith(".pptx")
    }

    suspend fun fetchPages(pageUrls: List<String>, baseName: String): ArtifactPptPageLoadResult {
        val validUrls = pageUrls.map { it.trim() }
            .filter { it.isNotBlank() && !isPptUrl(it) }
            .distinct()
        val pages =
            validUrls.mapIndexedNotNull { index, url -> fetchPage(index + 1, url) }
        val codeBlocks = pages.map { page ->
            val fileType = baseName.ifBlank { "gen_ppt" }
            ArtifactCodeBlock(
                id = "$fileType:${page.pageNum}",
                title = "",
                language = "html",
                code = page.html,
                pageNum = page.pageNum,
            )
        }
        return ArtifactPptPageLoadResult(pages = pages.map { it.html }, codeBlocks = codeBlocks)
    }

    private suspend fun fetchPage(pageNum: Int, url: String): ArtifactPptFetchedPage? {
        // Cancellation is rethrown; any other failure skips the page.
        val html =
            try {
                fetcher.fetchArtifact(
                    url = url,
                    maxBytes = MAX_PPT_RESPONSE_BYTES,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }?.takeIf { it.isNotBlank() } ?: return null
        return ArtifactPptFetchedPage(
            pageNum = pageNum,
            sourceUrl = url,
            html = html,
        )
    }

    companion object {
        /**
         * 50 MiB, that is 52,428,800 bytes per page response.
         */
        private const val MAX_PPT_RESPONSE_BYTES = 50L * 1024L * 1024L
    }
}
