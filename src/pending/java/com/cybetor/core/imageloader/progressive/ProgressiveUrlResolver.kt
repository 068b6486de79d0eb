package com.cybetor.core.imageloader.progressive

/**
 * Returns the trimmed URL carried by a success action when it is non-blank and differs from the
 * trimmed original URL; otherwise returns an empty string.
 */
internal object ProgressiveUrlResolver {

    fun resolveUrl(
        originalUrl: String,
        source: ThumbnailSource,
        optimizedWidth: Int,
    ): String {
        // Trimmed before comparing, so whitespace-only differences count as the same URL.
        val raw = originalUrl.trim()
        if (raw.isEmpty()) return ""
        val out = when (source) {
            ThumbnailSource.None -> ""
            is ThumbnailSource.CustomUrl -> source.url.trim().ifBlank { null } ?: ""
        }
        // A success URL equal to the original is dropped; empty means no alternative URL.
        return if (out.isNotBlank() && out != raw) out else ""
    }
}
