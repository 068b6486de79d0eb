package app.artifact6

/**
 * How the download options sheet ended when no download got going: it was dismissed before a
 * format was chosen, or the chosen format failed to start.
 */
enum class DownloadFormatSelection {
    CanceledBeforeStart,
    StartFailed,
}
