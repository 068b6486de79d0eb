package chat.session

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project.create.CnContentCheckRequest
import com.altavik.feature.project.create.CnContentCheckResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 内容检查 Service
 */
interface ContentCheckApi {
    /**
     * 检查内容。
     *
     * @param request 包含待检查内容的请求对象
     * @return 检查结果
     */
    @POST("/chat/chat/check_content_cn")
    suspend fun checkContentCn(
        @Body request: CnContentCheckRequest,
    ): ApiResult<ApiResponse<CnContentCheckResponse>>
}
