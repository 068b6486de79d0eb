/*
 * Declares the Retrofit endpoints that post email and calendar requests. Each returns the response
 * body as an untyped JSON element wrapped in ApiResponse and ApiResult.
 */
package app.projectdetail.mcp

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarRequest
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailRequest
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls are suspend functions, so they must run inside a coroutine.
 */
interface ProjectDetailMcpApi {
    @POST("/nova/mcp/email")
    suspend fun postEmail(
        @Body request: ProjectDetailMcpEmailRequest,
    ): ApiResult<ApiResponse<JsonElement>>

    @POST("/nova/mcp/calendar")
    suspend fun postCalendar(
        @Body request: ProjectDetailMcpCalendarRequest,
    ): ApiResult<ApiResponse<JsonElement>>
}
