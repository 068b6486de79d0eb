/*
 * Retrofit interface with a single suspend call that creates a chat session. It posts the request
 * to the same sessions path that ChatSessionApi lists with GET.
 */
package chat.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest
import com.altavik.shared.chatv2.dto.ChatV2SessionResponseDto
import retrofit2.http.Body
import retrofit2.http.POST

interface ChatSessionCreateApi {
    @POST("/gateway/api/v1/sessions")
    suspend fun createSession(@Body body: ChatV2CreateSessionRequest): ApiResult<ApiResponse<ChatV2SessionResponseDto>>
}
