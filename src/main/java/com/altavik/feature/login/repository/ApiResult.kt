/*
 * Feature-level outcome of an account request, built from the network result by toResult or
 * toUnitResult; Success holds untyped data, so callers must cast it.
 */
package com.altavik.feature.login.repository

sealed class ApiResult {
    data class Success(val data: Any?) : ApiResult()

    data class ApiFailure(
        val code: Int,
        val message: String?,
    ) : ApiResult()

    data class HttpFailure(
        val httpCode: Int,
        val code: Int,
        val message: String?,
    ) : ApiResult()

    data object NetworkOffline : ApiResult()

    data class UnexpectedError(val throwable: Throwable) : ApiResult()
}
