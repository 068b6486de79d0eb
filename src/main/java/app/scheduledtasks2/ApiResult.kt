package app.scheduledtasks2

sealed class ApiResult<out T> {
    /**
     * Success is always ApiResult<Any> whatever T is, and data may be null.
     */
    data class Success(val data: Any?) : ApiResult<Any>()

    data class Failure(
        val message: String? = null,
        val throwable: Throwable? = null,
        val network: Boolean = false,
        val code: Int? = null,
    ) : ApiResult<Nothing>()
}
