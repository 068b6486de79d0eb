/*
 * Absolute primary directory plus a fallback, which is null when absent or not created.
 */
package app.download2

internal data class PreparedDownloadDirectories(
    val savedDir: String,
    val fallbackSavedDir: String?,
)
