/*
 * Declares the Retrofit POST call that sends a VisitInfoRequest body and returns the visit info
 * wrapped in ApiResponse and ApiResult.
 */
package app.lorlador

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.main.limit.VisitInfo
import com.altavik.feature.main.limit.VisitInfoRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * get_visit_info API
 */
interface VisitInfoApi {
    @POST("/infra/tool/get_visit_info")
    suspend fun fetchVisitInfo(
        @Body body: VisitInfoRequest,
    ): ApiResult<ApiResponse<VisitInfo>>
}
