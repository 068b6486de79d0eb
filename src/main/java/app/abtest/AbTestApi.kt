/*
 * Declares the Retrofit POST call that fetches the A/B test configuration, wrapped in ApiResponse
 * and ApiResult.
 */
package app.abtest

import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.login.ab.AbTestConfig
import com.altavik.feature.login.repository.ApiResponse
import retrofit2.http.POST

/**
 * A/B Test API
 */
interface AbTestApi {
    @POST("/chat/chat/ab_front")
    suspend fun fetchAbTestConfig(): ApiResult<ApiResponse<AbTestConfig>>
}
