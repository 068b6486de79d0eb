package com.cybetor.core.network.retrofit

import java.io.IOException
import m00.d_2
import m00.f_2
import m00.m_2
import m00.x_2

internal class ResultCallback<T : Any>(
    private val callback: f_2<ApiResult<T>>,
    private val resultCall: HttpResultCall<T>
) : f_2<T> {
    override fun a(call: d_2<T>, response: x_2<T>) {
        val data = response.a()
        if (response.e()) {
            callback.a(
                resultCall, x_2.g(
                    data?.let {
                        // A successful response with a null body becomes UnexpectedError, since
                        // Success needs non-null data.
                        ApiResult.Factory.success(data)
                    } ?: ApiResult.Factory.unexpectedError<T>(
                        IllegalArgumentException("response data is invalid")
                    )
                )
            )
        } else {
            // Routed through b as an m_2 so the error body is parsed in one place.
            b(call, m_2(response))
        }
    }

    override fun b(call: d_2<T>, throwable: Throwable) {

        // Only m_2 and IOException are mapped here; anything else stays null and becomes
        // UnexpectedError below.
        val apiResult: ApiResult<T>? = when (throwable) {
            is m_2 -> {
                // A missing body becomes "", which skips parsing.
                val body = throwable.c()?.d()?.string() ?: ""
                if (body.isNotEmpty()) {
                    try {
                        resultCall.json.a()
                        val data =
                            resultCall.json.b(HttpResultCall.HttpErrorData.serializer(), body)
                        ApiResult.Factory.apiError<T>(
                            throwable.a(),
                            data.errorCode,
                            data.errorMessage,
                            throwable
                        )
                    } catch (e: Exception) {
                        // An unparseable error body still gives ApiError, with code -1 and no
                        // message.
                        ApiResult.Factory.apiError<T>(
                            throwable.a(),
                            -1,
                            null,
                            throwable
                        )
                    }
                } else {
                    ApiResult.Factory.apiError<T>(throwable.a(), -1, null, throwable)
                }
            }

            is IOException -> ApiResult.Factory.networkError<T>(throwable)
            else -> null
        }

        // Only callback.a is ever called, so every failure arrives as an ApiResult value.
        callback.a(
            resultCall, x_2.g(
                apiResult ?: ApiResult.Factory.unexpectedError(
                    throwable
                )
            )
        )
    }
}
