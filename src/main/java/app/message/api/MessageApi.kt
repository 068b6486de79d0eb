package app.message.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.message.data.model.MessageCount
import com.altavik.feature.message.data.model.MessageList
import com.altavik.feature.message.data.model.MessageUpdateResult
import com.altavik.feature.message.data.remote.MessageCountRequest
import com.altavik.feature.message.data.remote.MessageListRequest
import com.altavik.feature.message.data.remote.MessageUpdateRequest
import o00.a_2
import o00.o_2

/**
 * Request bodies for these endpoints are passed as typed request objects.
 */
interface MessageApi {

    @o_2("/infra/message/update")
    suspend fun updateMessage(@a_2 request: MessageUpdateRequest): ApiResult<ApiResponse<MessageUpdateResult>>

    @o_2("/infra/message/list")
    suspend fun listMessages(@a_2 request: MessageListRequest): ApiResult<ApiResponse<MessageList>>

    /**
     * Callers may omit the request; a default-constructed MessageCountRequest is then sent.
     */
    @o_2("/infra/message/count")
    suspend fun countMessages(
        @a_2 request: MessageCountRequest = MessageCountRequest()
    ): ApiResult<ApiResponse<MessageCount>>
}
