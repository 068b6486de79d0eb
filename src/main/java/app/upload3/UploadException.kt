/*
 * Runtime exception that pairs an ErrorCode with its message.
 */
package app.upload3

import upload2.ErrorCode

internal class UploadException(
    val code: ErrorCode,
    override val message: String
) : RuntimeException(message)
