/*
 * Declares the suspend Retrofit POST calls that read account info with client id and device
 * headers and update a user setting, each wrapped in ApiResult around ApiResponse.
 */
package com.altavik.feature.setting.takeover

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AccountApi {

    @POST("/usercenter/v1/account/info")
    suspend fun getCnAccountInfo(
        @Header("K-Client-Id") clientId: String,
        @Header("Device") device: String,
        @Body body: WrappedEmptyRequest = WrappedEmptyRequest()
    ): ApiResult<ApiResponse<TakeoverAccountInfo>>

    @POST("/usercenter/v2/account/update_setting")
    suspend fun updateSetting(
        @Body request: TakeoverUpdateRequest
    ): ApiResult<ApiResponse<JsonElement>>

}
