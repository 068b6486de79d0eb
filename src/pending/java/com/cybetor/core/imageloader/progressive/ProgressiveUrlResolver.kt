package com.cybetor.core.imageloader.progressive

/**
 * Returns the trimmed URL carried by a success action when it is non-blank and differs from the
 * trimmed original URL; otherwise returns an empty string.
 */
internal object ProgressiveUrlResolver {

    fun resolveUrl(
        originalUrl: String,
        actions: FolderActions,
        stateIndex: Int,
    ): String {
        // Trimmed before comparing, so whitespace-only differences count as the same URL.
        val raw = originalUrl.trim()
        if (raw.isEmpty()) return ""
        val out = when (actions) {
            FolderActions.OutlineUiStateError -> ""
            is FolderActions.OutlineUiStateSuccess -> actions.url.trim().ifBlank { null } ?: ""
        }
        // A success URL equal to the original is dropped; empty means no alternative URL.
        return if (out.isNotBlank() && out != raw) out else ""
    }
}
