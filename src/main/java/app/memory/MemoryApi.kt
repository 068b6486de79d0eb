/*
 * Declares the Retrofit endpoints for chat-turn memory, user attributes, a stored configuration
 * and a memory file. Most requests send an untyped JsonObject body, and every response comes back
 * as an ApiResult. All methods except readMemory wrap an ApiResponse with a typed payload.
 */
package app.memory

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.evvaren.data.MemoryDeleteData
import com.altavik.feature.evvaren.data.MemoryTurnData
import com.altavik.feature.evvaren.data.MemoryTurnStatusData
import com.altavik.feature.evvaren.data.EvvaRenConf
import com.altavik.feature.evvaren.data.UserMemoryAttributesData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import kotlinx.serialization.json.JsonObject
import okhttp3.ResponseBody

interface MemoryApi {
    @POST("/gateway/api/v1/chat/turns")
    suspend fun postChatTurn(@Body body: JsonObject): ApiResult<ApiResponse<MemoryTurnData>>

    /**
     * The questionId is placed in the path. Callers that omit action send user_memory as the query
     * value.
     */
    @GET("/gateway/api/v1/chat/turns/{questionId}/status")
    suspend fun getMemoryTurnStatus(
        @Path("questionId") questionId: String,
        @Query("action") action: String = "user_memory"
    ): ApiResult<ApiResponse<MemoryTurnStatusData>>

    @GET("/gateway/api/v1/user/attributes")
    suspend fun getUserAttributes(@Query("category") category: String): ApiResult<ApiResponse<UserMemoryAttributesData>>

    /**
     * Shares its path with getUserAttributes, so only the HTTP method picks between read and
     * write.
     */
    @POST("/gateway/api/v1/user/attributes")
    suspend fun postUserAttributes(@Body body: JsonObject): ApiResult<ApiResponse<UserMemoryAttributesData>>

    @POST("/gateway/user/claw_conf/get")
    suspend fun getClawConf(@Body body: JsonObject): ApiResult<ApiResponse<EvvaRenConf>>

    /**
     * Same endpoint as getClawConf; the body stays an untyped JsonObject instead of EvvaRenConf.
     */
    @POST("/gateway/user/claw_conf/get")
    suspend fun fetchClawConf(@Body body: JsonObject): ApiResult<ApiResponse<JsonObject>>

    /**
     * The update returns the typed EvvaRenConf, unlike the untyped JsonObject that fetchClawConf
     * reads back.
     */
    @POST("/gateway/user/claw_conf/update")
    suspend fun updateClawConf(@Body body: JsonObject): ApiResult<ApiResponse<EvvaRenConf>>

    // Returns the raw file body rather than a wrapped API response
    @GET("/memory-service/memory/read")
    suspend fun readMemory(@Query("filePath") filePath: String = "MEMORY.md"): ApiResult<ResponseBody>

    /**
     * Sends no body and no parameters, so the call names no file; readMemory's filePath has no
     * counterpart here.
     */
    @DELETE("/memory-service/memory/delete")
    suspend fun deleteMemory(): ApiResult<ApiResponse<MemoryDeleteData>>
}
