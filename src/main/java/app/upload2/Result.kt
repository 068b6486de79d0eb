package app.upload2

import upload2.ErrorCode

/**
 * The outcome of one upload API call: the envelope's data, or an error code with its message.
 */
sealed interface Result<out T> {
    data class Success<out T>(val data: T) : Result<T>

    data class Failure(val code: ErrorCode, val message: String) : Result<Nothing>
}
