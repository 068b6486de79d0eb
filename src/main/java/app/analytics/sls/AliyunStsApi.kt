/*
 * Declares two Retrofit POST endpoints that refresh or get Aliyun STS data. Both send a
 * default-constructed AliyunStsRequest body unless one is passed, and both return an
 * ApiResult-wrapped ApiResponse.
 */
package app.analytics.sls

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.client.analytics.AliyunStsRequest
import com.altavik.client.analytics.AliyunStsResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AliyunStsApi {
    @POST("/infra/aliyun/sts/refresh")
    suspend fun refresh(@Body request: AliyunStsRequest = AliyunStsRequest()): ApiResult<ApiResponse<AliyunStsResponse>>

    @POST("/infra/aliyun/sts/get")
    suspend fun get(@Body request: AliyunStsRequest = AliyunStsRequest()): ApiResult<ApiResponse<AliyunStsResponse>>
}
