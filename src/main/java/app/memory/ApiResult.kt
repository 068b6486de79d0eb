package app.memory

/**
 * What a call of the EvvaRen repository (its config and the memory endpoints) came to, as the
 * view models read it: the data, or a failure with the server's message and code, the cause, and
 * whether the network was at fault.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(
        val error: String?,
        val cause: Throwable? = null,
        val httpCode: Int? = null,
        val isNetworkError: Boolean = false,
    ) : ApiResult<Nothing>()
}
