package com.cybetor.core.network.retrofit

import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets API methods return ApiResult<T> (suspend functions, or Call<ApiResult<T>>): each call is
 * wrapped in HttpResultCall, so failures arrive as ApiResult values instead of exceptions. Any
 * other return type is left to the next factory.
 */
class ApiResultCallAdapterFactory private constructor(private val json: Json) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<ApiResult<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<ApiResult<Any>> = HttpResultCall(call, json)
        }
    }

    companion object {
        fun create(json: Json): ApiResultCallAdapterFactory = ApiResultCallAdapterFactory(json)
    }
}
