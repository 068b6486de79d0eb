/*
 * Maps the network layer's result onto ApiResult: HTTP errors, offline and unexpected errors map
 * one-to-one, while a received response is split by its envelope's isSuccess flag.
 */
package com.altavik.feature.login.repository

import com.cybetor.core.network.retrofit.ApiResult as NetworkResult

/**
 * toResult and toUnitResult are plain aliases of the WithData variants below.
 */
internal fun NetworkResult<out ApiResponse<*>>.toResult(): ApiResult = toResultWithData()

internal fun NetworkResult<out ApiResponse<*>>.toUnitResult(): ApiResult = toUnitResultWithData()

@Suppress("UNCHECKED_CAST")
internal fun NetworkResult<out ApiResponse<*>>.toResultWithData(): ApiResult {
    return when (this) {
        is NetworkResult.Success -> {
            if (!this.data.isSuccess) {
                return ApiResult.ApiFailure(this.data.code, this.data.errorMessage)
            }
            // A successful envelope without data still becomes ApiFailure with the envelope's code
            // and message, so calls whose data is Unit or empty should go through toUnitResult
            // instead.
            if (this.data.data == null) return ApiResult.ApiFailure(this.data.code, this.data.errorMessage)
            ApiResult.Success((this.data.data as Any))
        }

        is NetworkResult.ApiError -> ApiResult.HttpFailure(this.httpCode, this.code, this.message)
        is NetworkResult.NetworkError -> ApiResult.NetworkOffline
        is NetworkResult.UnexpectedError -> ApiResult.UnexpectedError(this.throwable)
    }
}

internal fun NetworkResult<out ApiResponse<*>>.toUnitResultWithData(): ApiResult {
    return when (this) {
        is NetworkResult.Success -> {
            // The envelope's data is ignored here; Success always carries Unit.
            if (this.data.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                ApiResult.Success(Unit as Any)
            } else ApiResult.ApiFailure(this.data.code, this.data.errorMessage)
        }

        is NetworkResult.ApiError -> ApiResult.HttpFailure(this.httpCode, this.code, this.message)
        is NetworkResult.NetworkError -> ApiResult.NetworkOffline
        is NetworkResult.UnexpectedError -> ApiResult.UnexpectedError(this.throwable)
    }
}
