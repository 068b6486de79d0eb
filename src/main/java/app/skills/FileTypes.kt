/*
 * Maps file extensions to preview decisions. classify lowercases the extension, sends text types
 * through a size check and all other types through isPreviewable, then reports the normalizeType
 * result. extensionFromUrl pulls an extension from a URL's path and falls back to "md", and
 * isArchiveUrl builds on it.
 */
package app.skills

import android.net.Uri
import java.util.Locale

object FileTypes {

    val textExtensions: Set<String> = setOf(
        "md", "txt", "markdown", "json", "yaml", "yml", "xml", "html", "htm", "css",
        "js", "mjs", "cjs", "ts", "tsx", "jsx", "vue", "py", "sh", "env", "gitignore",
        "gitattributes", "mdx", "csv", "log", "ini", "toml"
    )

    val imageExtensions: Set<String> = setOf("jpg", "jpeg", "apng", "gif", "webp", "bmp", "png", "svg")
    val audioExtensions: Set<String> = setOf("opus", "asr", "wav", "mp3", "m4a", "raw", "flac", "amr", "awb", "ogg", "webm")
    val videoExtensions: Set<String> = setOf("mp4", "mov")

    /**
     * Text types skip isPreviewable and face only the 2 MiB (2,097,152 byte) limit, so "TXT" at 3
     * MB gives TooLarge, while non-text types have no size check. "htm" gives Previewable("html",
     * needsFileScheme = true), and "mdx" under the limit gives Previewable("md", false).
     */
    fun classify(fileType: String, sizeBytes: Long): PreviewType {
        val lower = fileType.lowercase(Locale.ROOT)
        val isText = isTextType(lower)
        if (isText && sizeBytes > 2 * 1024 * 1024) return PreviewType.TooLarge
        if (!isText && !isPreviewable(lower)) return PreviewType.Unsupported
        return PreviewType.Previewable(normalizeType(lower), needsFileScheme = lower == "html" || lower == "htm")
    }

    /**
     * Reads only the URI path, so the query and fragment are ignored: a path of "/pkg/demo.ZIP"
     * gives "zip". A blank input, a path with no dot, a trailing dot or a parse failure each give
     * "md".
     */
    fun extensionFromUrl(url: String): String {
        if (url.isBlank()) return "md"
        return runCatching {
            val uri = Uri.parse(url)
            val path = uri.path ?: ""
            val lastDot = path.lastIndexOf('.')
            if (lastDot < 0 || lastDot >= path.length - 1) {
                "md"
            } else {
                path.substring(lastDot + 1).lowercase(Locale.ROOT)
            }
        }.getOrDefault("md")
    }

    fun isTextType(fileType: String): Boolean {
        val lower = fileType.lowercase(Locale.ROOT)
        return lower in textExtensions
    }

    /**
     * The extension is already lowercased by extensionFromUrl, so "demo.SKILL" also counts as an
     * archive.
     */
    fun isArchiveUrl(url: String): Boolean {
        val ext = extensionFromUrl(url)
        return ext == "zip" || ext == "skill"
    }

    /** Whether a file of this extension can be previewed. */
    fun isPreviewable(fileType: String): Boolean {
        val lower = fileType.lowercase(Locale.ROOT)
        return when {
            lower == "pdf" -> true
            lower == "html" || lower == "htm" -> true
            lower in imageExtensions -> true
            lower in audioExtensions -> true
            lower in videoExtensions -> true
            else -> false
        }
    }

    fun normalizeType(fileType: String): String {
        val lower = fileType.lowercase(Locale.ROOT)
        return when (lower) {
            "gitignore", "gitattributes", "env", "log", "ini", "toml", "vue", "mjs", "cjs" -> "txt"
            "mdx" -> "md"
            "htm" -> "html"
            else -> lower
        }
    }
}
