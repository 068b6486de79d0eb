/*
 * Maps a download exception to an ErrorCode by first scanning its whole cause chain for a
 * parent-folder message, then checking only the top exception's type.
 */
package app.download2

import app.artifact.download.ErrorCode
import java.io.IOException

internal object DownloadErrorClassifier {
    fun Throwable?.causeChain(): Sequence<Throwable> = sequence {
        // Tracks visited throwables so a cyclic cause chain stops instead of looping forever.
        val seen = mutableSetOf<Throwable>()
        var current: Throwable? = this@causeChain
        while (current != null && seen.add(current)) {
            yield(current)
            current = current.cause
        }
    }

    fun Exception?.toDownloadErrorCode(): ErrorCode {
        val isParentDirectoryFailure = this.causeChain().any { throwable ->
            throwable.message?.contains("Create parent folder failed!", ignoreCase = true) == true
        }
        return when {
            isParentDirectoryFailure -> ErrorCode.PARENT_DIRECTORY_CREATE_FAILED
            this is IOException -> ErrorCode.NETWORK
            else -> ErrorCode.UNKNOWN
        }
    }
}
