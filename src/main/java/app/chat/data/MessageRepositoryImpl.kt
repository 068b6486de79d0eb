/*
 * Each data-source call maps to one MessageApi request and funnels its ApiResult through
 * unwrapResult, so every method either returns the untyped inner payload or throws.
 */
package app.chat.data

import app.message.api.MessageApi
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.message.data.remote.MessageListRequest
import com.altavik.feature.message.data.remote.MessageUpdateRequest

/**
 * 消息仓库实现（仅负责调用接口并解包数据模型，不做业务逻辑）。
 */
class MessageRepositoryImpl(private val api: MessageApi) : ChatDataSource {
    override suspend fun loadMessages(pageSize: Int, offset: String): Any {
        return unwrapResult(api.listMessages(MessageListRequest(pageSize, offset)))
    }

    override suspend fun sendMessages(ids: List<String>?): Any {
        return unwrapResult(api.updateMessage(MessageUpdateRequest(ids)))
    }

    override suspend fun quiteGroupChat(): Any {
        return unwrapResult(api.countMessages())
    }

    fun unwrapResult(result: ApiResult<*>): Any {
        if (result !is ApiResult.Success) {
            // A failed result rethrows its own throwable when it has one.
            throw result.throwable ?: IllegalStateException("unknown http result")
        }
        // Assumes a successful result always carries an ApiResponse; any other payload fails this
        // cast.
        val data = result.data as ApiResponse<*>
        if (!data.isSuccess) {
            throw IllegalStateException("api business error: code=${data.code} msg=${data.errorMessage}")
        }
        // A successful response with no data is also treated as an error.
        return data.data ?: throw IllegalStateException("api data is null: code=${data.code}")
    }
}
