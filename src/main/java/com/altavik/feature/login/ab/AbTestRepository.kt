/*
 * Converts the raw API result into an AbTestResult: only a successful response with data becomes
 * Success, and every other outcome becomes Failure with a readable reason or the exception.
 */
package com.altavik.feature.login.ab

import app.abtest.AbTestApi
import com.cybetor.core.network.retrofit.ApiResult

open class AbTestRepository(
    private val api: AbTestApi,
) {
    open suspend fun fetchAbTestConfig(): AbTestResult {
        return when (val result = api.fetchAbTestConfig()) {
            is ApiResult.Success -> {
                val resp = result.data
                // A transport success can still hold a failed response or no data, and both become
                // Failure with the code and message.
                if (!resp.isSuccess || resp.data == null) {
                    return AbTestResult.Failure("code=${resp.code} msg=${resp.errorMessage.orEmpty()}")
                }
                AbTestResult.Success(resp.data!!)
            }
            is ApiResult.ApiError -> AbTestResult.Failure(
                "http=${result.httpCode} code=${result.code} msg=${result.message.orEmpty()}"
            )
            is ApiResult.NetworkError -> AbTestResult.Failure("network_offline")
            is ApiResult.UnexpectedError -> AbTestResult.Failure(result.exception)
        }
    }
}
