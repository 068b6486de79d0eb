/*
 * Turns a network ApiResult wrapping a ChatResponse of UpdateInfo into an UpdateResult, mapping
 * each ApiResult case to one UpdateResult case.
 */
package com.altavik.feature.setting.update

import com.cybetor.core.models.update.UpdateInfo
import com.cybetor.core.network.api.ChatResponse
import com.cybetor.core.network.retrofit.ApiResult

fun ApiResult<ChatResponse<UpdateInfo?>>.toResult(): UpdateResult = toUpdateResult()

private fun ApiResult<ChatResponse<UpdateInfo?>>.toUpdateResult(): UpdateResult {
    return when (this) {
        is ApiResult.Success -> {
            // A transport success still becomes ApiFailure when the response flags failure or
            // carries no content, so the else branch runs only with non-null content.
            if (!data.isSuccess || data.content == null) {
                UpdateResult.ApiFailure(code = data.code, message = data.codeMsg)
            } else {
                UpdateResult.Success(data.content!!)
            }
        }
        is ApiResult.ApiError -> UpdateResult.HttpFailure(httpCode, code, message)
        is ApiResult.NetworkError -> UpdateResult.NetworkOffline
        is ApiResult.UnexpectedError -> UpdateResult.UnexpectedError(throwable)
    }
}
