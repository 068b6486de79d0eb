/*
 * Models the outcome of an HTTP call as one of four variants: a decoded body, an HTTP error with
 * the server's code and message, an IO failure, or any other throwable. Callers build values
 * through the Factory functions and can read data or throwable without checking the variant first.
 * data is non-null only for Success, and throwable is null only for Success.
 */
package com.cybetor.core.network.retrofit

sealed class ApiResult<T : Any> {
    data class Success<T : Any>(override val data: T) : ApiResult<T>() {
        override fun toString(): String {
            return "Success($data)"
        }
    }

    data class ApiError<T : Any>(
        val httpCode: Int,
        val code: Int, // errorCode
        val message: String?,
        val exception: Throwable
    ) : ApiResult<T>() {
        /**
         * Leaves out exception, so log output shows only the HTTP status, the message and the
         * server error code.
         */
        override fun toString(): String {
            return "ApiError(httpCode:$httpCode,message:$message,code:$code)"
        }
    }

    data class NetworkError<T : Any>(val exception: Throwable) : ApiResult<T>() {
        override fun toString(): String {
            return "NetworkError(error:${exception.message})"
        }
    }

    data class UnexpectedError<T : Any>(override val throwable: Throwable) : ApiResult<T>() {
        /**
         * Aliases throwable so that every failure variant can be read through the same exception
         * property.
         */
        val exception: Throwable get() = throwable

        override fun toString(): String {
            return "UnexpectedError(throwable:${throwable.message})"
        }
    }

    open val data: T?
        get() = null

    /**
     * The when has no else branch, so adding a new variant will not compile until this getter
     * handles it.
     */
    open val throwable: Throwable?
        get() = when (this) {
            is ApiError -> this.exception
            is NetworkError -> this.exception
            is UnexpectedError -> this.throwable
            is Success -> null
        }

    /**
     * Each function returns the base ApiResult<T>, so the type argument must be given explicitly,
     * as ResultCallback does with apiError<T>.
     */
    companion object Factory {
        fun <T : Any> success(data: T): ApiResult<T> {
            return Success(data)
        }

        fun <T : Any> apiError(
            httpCode: Int,
            code: Int,
            message: String?,
            throwable: Throwable
        ): ApiResult<T> {
            return ApiError(
                httpCode = httpCode,
                code = code,
                message = message,
                exception = throwable
            )
        }

        fun <T : Any> networkError(error: Throwable): ApiResult<T> {
            return NetworkError(error)
        }

        fun <T : Any> unexpectedError(throwable: Throwable): ApiResult<T> {
            return UnexpectedError(throwable)
        }
    }

}
