/*
 * Converts the two account API results into AccountState, so callers branch on one sealed type
 * instead of ApiResult and ApiResponse. Transport errors become Failure with whatever message or
 * cause they carry, while a delivered response is judged by its isSuccess flag.
 */
package com.altavik.feature.setting.takeover

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.serialization.json.JsonElement

object TakeoverMapper {

    fun toAccountState(result: ApiResult<ApiResponse<TakeoverAccountInfo>>): AccountState =
        mapAccountResult(result)

    fun toUpdateState(result: ApiResult<ApiResponse<JsonElement>>): AccountState =
        mapUpdateResult(result)

    private fun mapAccountResult(
        result: ApiResult<ApiResponse<TakeoverAccountInfo>>,
    ): AccountState {
        return when (result) {
            is ApiResult.Success -> {
                val body = result.data
                // A delivered body can still report failure; its errorMessage goes into Failure
                // with no throwable.
                if (!body.isSuccess) {
                    AccountState.Failure(message = body.errorMessage)
                } else if (body.data == null) {
                    AccountState.Empty
                } else {
                    val settings = body.data!!
                    AccountState.Success(data = settings)
                }
            }
            is ApiResult.ApiError -> {
                AccountState.Failure(message = result.message, throwable = result.exception)
            }
            is ApiResult.NetworkError -> {
                // Network and unexpected errors carry only the cause, leaving the message null.
                AccountState.Failure(throwable = result.exception)
            }
            is ApiResult.UnexpectedError -> {
                AccountState.Failure(throwable = result.throwable)
            }
        }
    }

    private fun mapUpdateResult(result: ApiResult<ApiResponse<JsonElement>>): AccountState {
        return when (result) {
            is ApiResult.Success -> {
                if (result.data.isSuccess) {
                    // The update payload is ignored; Unit only marks that the server accepted the
                    // change.
                    AccountState.Success(Unit)
                } else {
                    AccountState.Failure(message = result.data.errorMessage)
                }
            }
            is ApiResult.ApiError -> {
                AccountState.Failure(message = result.message, throwable = result.exception)
            }
            is ApiResult.NetworkError -> {
                AccountState.Failure(throwable = result.exception)
            }
            is ApiResult.UnexpectedError -> {
                AccountState.Failure(throwable = result.throwable)
            }
        }
    }
}
