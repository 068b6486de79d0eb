/*
 * Sealed outcome: Success carries data, and Failure optionally carries a message and a code.
 */
package app.sync

sealed interface Result<out T> {
    data class Success<out T>(val data: T) : Result<T>
    data class Failure(val message: String? = null, val code: Int? = null) : Result<Nothing>
}
