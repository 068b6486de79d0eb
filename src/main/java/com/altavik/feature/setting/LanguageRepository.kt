/*
 * Turns the language-update API call into an UpdateResult, folding transport errors and server
 * rejections into Failure.
 */
package com.altavik.feature.setting

import com.cybetor.core.network.retrofit.ApiResult
import app.settings2.LanguageUpdateApi

class LanguageRepository(private val api: LanguageUpdateApi) {
    suspend fun updateLanguage(tag: String): UpdateResult {
        return when (val result = api.updateLanguage(LanguageUpdateRequest(tag))) {
            is ApiResult.Success -> {
                // A Success transport result can still carry a server rejection, so isSuccess
                // decides, and errorMessage becomes the failure text.
                if (result.data.isSuccess) {
                    UpdateResult.Success
                } else {
                    UpdateResult.Failure(result.data.errorMessage)
                }
            }
            is ApiResult.ApiError -> UpdateResult.Failure(result.message)
            is ApiResult.NetworkError -> UpdateResult.Failure()
            is ApiResult.UnexpectedError -> UpdateResult.Failure()
        }
    }
}
