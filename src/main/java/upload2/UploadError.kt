/*
 * Pairs an upload error code with its message text.
 */
package upload2

data class UploadError(
    val code: ErrorCode,
    val message: String,
)
