/*
 * Retrofit interface with one suspend call that posts a chat report and returns the response
 * payload as untyped JSON inside ApiResult.
 */
package chat.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2ReportRequestDto
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 聊天相关接口
 */
interface ChatReportApi {
    @POST("/chat/chat/report")
    suspend fun reportChat(@Body body: ChatV2ReportRequestDto): ApiResult<ApiResponse<JsonElement>>
}
