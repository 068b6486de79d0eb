/*
 * Converts the delegate call's outcome into an ApiResult and always hands it to the wrapped
 * callback as a successful Response. A 2xx response with a body becomes Success. A non-2xx
 * response is passed to onFailure as an HttpException, where its error body is decoded into an
 * ApiError. In onFailure, IOExceptions become NetworkError and anything else becomes
 * UnexpectedError.
 */
package com.cybetor.core.network.retrofit

import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class ResultCallback<T : Any>(
    private val callback: Callback<ApiResult<T>>,
    private val resultCall: HttpResultCall<T>
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val data = response.body()
        if (response.isSuccessful) {
            callback.onResponse(
                resultCall, Response.success(
                    data?.let {
                        ApiResult.Factory.success(data)
                    } ?: ApiResult.Factory.unexpectedError<T>(
                        IllegalArgumentException("response data is invalid")
                    )
                )
            )
        } else {
            // Routed through onFailure as an HttpException so the error body is parsed in one place.
            onFailure(call, HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {

        // Only HttpException and IOException are mapped here; anything else stays null and becomes
        // UnexpectedError below.
        val apiResult: ApiResult<T>? = when (throwable) {
            is HttpException -> {
                // string() consumes the OkHttp error body, so it can be read only once. A missing
                // body becomes the empty string.
                val body = throwable.response()?.errorBody()?.string() ?: ""
                if (body.isNotEmpty()) {
                    try {
                                                // Decoding uses the Json held by HttpResultCall, so
                                                // that instance's configuration decides whether
                                                // unknown keys or malformed text throw.
                                                val data =
                            resultCall.json.decodeFromString(HttpResultCall.HttpErrorData.serializer(), body)
                        ApiResult.Factory.apiError<T>(
                            throwable.code(),
                            data.errorCode,
                            data.errorMessage,
                            throwable
                        )
                    } catch (e: Exception) {
                        // An unparseable body keeps the HTTP status but falls back to code -1 and
                        // a null message. For example, an HTML 502 page gives ApiError(502, -1,
                        // null).
                        ApiResult.Factory.apiError<T>(
                            throwable.code(),
                            -1,
                            null,
                            throwable
                        )
                    }
                } else {
                    // An empty error body gets the same fallback as an unparseable one: status
                    // kept, code -1, no message.
                    ApiResult.Factory.apiError<T>(throwable.code(), -1, null, throwable)
                }
            }

            is IOException -> ApiResult.Factory.networkError<T>(throwable)
            else -> null
        }

        // Only callback.onResponse is ever called, so every failure arrives as an ApiResult value.
        callback.onResponse(
            resultCall, Response.success(
                apiResult ?: ApiResult.Factory.unexpectedError(
                    throwable
                )
            )
        )
    }
}
