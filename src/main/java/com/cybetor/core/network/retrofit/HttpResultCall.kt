/*
 * Wraps a Retrofit call so that an asynchronous request completes with an ApiResult rather than
 * failing. enqueue gives the delegate a ResultCallback, which converts the raw response or error
 * and reads json from this object to parse error bodies. Only enqueue produces a result, because
 * execute throws. clone wraps a cloned delegate and reuses the same Json instance.
 */
package com.cybetor.core.network.retrofit

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapts a call to yield ApiResult; every member except enqueue forwards to delegate unchanged.
 */
internal class HttpResultCall<T : Any>(
    private val delegate: Call<T>,
    internal val json: Json
) : Call<ApiResult<T>> {

    override fun request(): Request {
        return delegate.request()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled()
    }

    override fun enqueue(callback: Callback<ApiResult<T>>) {
        delegate.enqueue(ResultCallback(callback = callback, resultCall = this))
    }

    override fun isExecuted(): Boolean = delegate.isExecuted()

    override fun timeout(): Timeout = delegate.timeout()

    /**
     * Synchronous execution is rejected, so the only way to get a result is through enqueue.
     */
    override fun execute(): Response<ApiResult<T>> = throw UnsupportedOperationException("HttpResultCall does not support execute")

    override fun clone(): HttpResultCall<T> {
        return HttpResultCall(delegate.clone(), json)
    }

    override fun cancel() {
        delegate.cancel()
    }

    /**
     * Shape of a JSON error body. Every field has a default, so missing keys do not cause decoding
     * to fail, and errorCode stays -1 when code is absent.
     */
    @Serializable
    data class HttpErrorData(
        @SerialName("code") val errorCode: Int = -1,
        @SerialName("err_msg") val errMsg: String? = null,
        val message: String? = null,
        val msg: String? = null,
    ) {
        /**
         * Takes the first non-null of err_msg, message and msg. For example,
         * {"msg":"x","message":"y"} yields "y".
         */
        val errorMessage: String?
            get() = when {
                errMsg != null -> errMsg
                message != null -> message
                msg != null -> msg
                else -> null
            }
    }

}
