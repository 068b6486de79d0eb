/*
 * Pairs an ErrorCode with a message string describing one download failure.
 */
package app.artifact.download

data class DownloadError(
    val code: ErrorCode,
    val message: String
)
