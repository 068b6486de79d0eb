/*
 * Declares the Retrofit POST endpoints for updating, listing and counting messages. Each is a
 * suspend call that sends its request object as the body and returns the payload inside
 * ApiResponse, wrapped again in ApiResult, so callers unwrap both layers.
 */
package app.message.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.message.data.model.MessageCount
import com.altavik.feature.message.data.model.MessageList
import com.altavik.feature.message.data.model.MessageUpdateResult
import com.altavik.feature.message.data.remote.MessageCountRequest
import com.altavik.feature.message.data.remote.MessageListRequest
import com.altavik.feature.message.data.remote.MessageUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageApi {

    @POST("/infra/message/update")
    suspend fun updateMessage(@Body request: MessageUpdateRequest): ApiResult<ApiResponse<MessageUpdateResult>>

    @POST("/infra/message/list")
    suspend fun listMessages(@Body request: MessageListRequest): ApiResult<ApiResponse<MessageList>>

    /**
     * Callers may leave out the body, and Kotlin then passes a newly built default
     * MessageCountRequest.
     */
    @POST("/infra/message/count")
    suspend fun countMessages(
        @Body request: MessageCountRequest = MessageCountRequest()
    ): ApiResult<ApiResponse<MessageCount>>
}
