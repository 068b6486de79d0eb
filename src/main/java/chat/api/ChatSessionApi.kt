/*
 * Retrofit interface for the gateway's chat session endpoints: reading, deleting, listing,
 * renaming and bulk status changes of sessions, plus adding favorites and listing scheduled
 * sessions. Every call is a suspend function returning ApiResult around ApiResponse of its payload
 * type. Calls about a single session put its id in the URL path.
 */
package chat.api

import com.cybetor.core.models.favorite.FavoriteRequest
import com.cybetor.core.models.favorite.GatewayFavoriteResponse
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionReadResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionRenameRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionRenameResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionStatusBatchRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionStatusBatchResponse
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatSessionApi {
    @POST("/gateway/api/v1/sessions/{sessionId}/read")
    suspend fun readSession(@Path("sessionId") sessionId: String): ApiResult<ApiResponse<ChatV2SessionReadResponse>>

    /**
     * The payload is Unit, so only whether the call succeeded matters.
     */
    @DELETE("/gateway/api/v1/sessions/{sessionId}")
    suspend fun deleteSession(@Path("sessionId") sessionId: String): ApiResult<ApiResponse<Unit>>

    /**
     * With no arguments given, this asks for page 1 of 24 active sessions on the default backend,
     * with favorites not restricted. Retrofit leaves a null q out of the query string.
     */
    @GET("/gateway/api/v1/sessions")
    suspend fun getSessions(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 24,
        @Query("status") status: String = "active",
        @Query("backend") backend: String = "ohmyagent",
        @Query("q") q: String? = null,
        @Query("favorite_only") favoriteOnly: Boolean = false
    ): ApiResult<ApiResponse<ChatV2SessionListResponse>>

    @POST("/gateway/api/v1/favorites")
    suspend fun addFavorite(@Body request: FavoriteRequest): ApiResult<ApiResponse<GatewayFavoriteResponse>>
    @PATCH("/gateway/api/v1/sessions/{sessionId}")
    suspend fun renameSession(
        @Path("sessionId") sessionId: String,
        @Body request: ChatV2SessionRenameRequest
    ): ApiResult<ApiResponse<ChatV2SessionRenameResponse>>

    @POST("/gateway/api/v1/sessions/status/batch")
    suspend fun batchUpdateStatus(
        @Body request: ChatV2SessionStatusBatchRequest
    ): ApiResult<ApiResponse<ChatV2SessionStatusBatchResponse>>

    /**
     * Page and size have no defaults here, and the body stays raw JSON for the caller to parse.
     */
    @GET("/gateway/api/v1/scheduled-sessions")
    suspend fun getScheduledSessions(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): ApiResult<ApiResponse<JsonElement>>
}
