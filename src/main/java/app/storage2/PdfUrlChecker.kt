/*
 * Decides whether a URL names a PDF from its path extension, ignoring case.
 */
package app.storage2

import android.net.Uri

object PdfUrlChecker {
    fun isPdfUrl(url: String): Boolean {
        // Falls back to the raw URL when the path is null or empty.
        val path = runCatching { Uri.parse(url).path }.getOrNull().orEmpty().ifEmpty { url }
        val clean = path.substringBefore('?').lowercase()
        return clean.endsWith(".pdf")
    }
}
