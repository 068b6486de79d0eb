package app.lorlador

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.main.limit.VisitInfo
import com.altavik.feature.main.limit.VisitInfoRequest
import o00.a_2
import o00.o_2

/**
 * get_visit_info API
 */
interface VisitInfoApi {
    /**
     * The request travels as the body; the reply is ApiResponse wrapped in ApiResult.
     */
    @o_2("/infra/tool/get_visit_info")
    suspend fun fetchVisitInfo(
        @a_2 body: VisitInfoRequest,
    ): ApiResult<ApiResponse<VisitInfo>>
}
