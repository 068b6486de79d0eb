package app.scheduledtasks2

sealed class ApiResult<out T> {
    /**
     * Success carries the payload the repository parsed for the call.
     */
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(
        val message: String? = null,
        val throwable: Throwable? = null,
        val network: Boolean = false,
        val code: Int? = null,
    ) : ApiResult<Nothing>()
}
