/*
 * Declares a Retrofit service for chat sessions under /gateway/api/v1. It covers card actions,
 * session reads and title edits, paged messages, likes, file references, search context, wall
 * status and artifacts. Every method is a suspend function whose payload comes nested in
 * ApiResponse inside ApiResult, so callers unwrap both layers. Several methods share one path and
 * differ only in the HTTP method, or in the DTO used for the body or the response.
 */
package app.chat.api

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingStatusDto
import com.altavik.shared.chatv2.dto.ChatV2AddSessionFileRefsRequestDto
import com.altavik.shared.chatv2.dto.ChatV2CardActionRequestDto
import com.altavik.shared.chatv2.dto.ChatV2CardActionResponseDto
import com.altavik.shared.chatv2.dto.ChatV2DeleteSessionFileRefRequestDto
import com.altavik.shared.chatv2.dto.ChatV2EmailDraftActionRequestDto
import com.altavik.shared.chatv2.dto.ChatV2LikeRequestDto
import com.altavik.shared.chatv2.dto.ChatV2LikeResponseDto
import com.altavik.shared.chatv2.dto.ChatV2MessagePageDto
import com.altavik.shared.chatv2.dto.ChatV2PatchSessionTitleRequestDto
import com.altavik.shared.chatv2.dto.ChatV2SearchContextDto
import com.altavik.shared.chatv2.dto.ChatV2SearchContextRequestDto
import com.altavik.shared.chatv2.dto.ChatV2SessionArtifactsResponseDto
import com.altavik.shared.chatv2.dto.ChatV2SessionFileRefsResponseDto
import com.altavik.shared.chatv2.dto.ChatV2SessionResponseDto
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputActionRequestDto
import com.altavik.shared.chatv2.dto.LandeMexRequestUserInputActionResponseDto
import com.altavik.shared.chatv2.dto.LandeMexSessionDetailResponseDto

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Chat V2 API.
 */
interface ChatV2Api {
    /**
     * Three methods post to this same path and differ only in the request DTO. This one alone
     * decodes the reply as the LandeMex user-input response type.
     */
    @POST("/gateway/api/v1/cards/action")
    suspend fun submitUserInputAction(@Body body: LandeMexRequestUserInputActionRequestDto): ApiResult<ApiResponse<LandeMexRequestUserInputActionResponseDto>>

    /** Email-draft card action. */
    @POST("/gateway/api/v1/cards/action")
    suspend fun submitEmailDraftAction(@Body body: ChatV2EmailDraftActionRequestDto): ApiResult<ApiResponse<ChatV2CardActionResponseDto>>

    @POST("/gateway/api/v1/cards/action")
    suspend fun submitCardAction(@Body body: ChatV2CardActionRequestDto): ApiResult<ApiResponse<ChatV2CardActionResponseDto>>

    /**
     * getSessionDetail requests this same path but decodes the body as
     * LandeMexSessionDetailResponseDto instead.
     */
    @GET("/gateway/api/v1/sessions/{sessionId}")
    suspend fun getSession(
        @Path("sessionId") sessionId: String,
    ): ApiResult<ApiResponse<ChatV2SessionResponseDto>>

    /**
     * Sends PATCH to the path that getSession reads, and the reply is decoded into the same
     * session DTO.
     */
    @PATCH("/gateway/api/v1/sessions/{sessionId}")
    suspend fun updateSessionTitle(
        @Path("sessionId") sessionId: String,
        @Body body: ChatV2PatchSessionTitleRequestDto,
    ): ApiResult<ApiResponse<ChatV2SessionResponseDto>>

    /**
     * Retrofit leaves out query parameters whose value is null, so a call that gives only
     * sessionId sends limit=100 with no before or after cursor.
     */
    @GET("/gateway/api/v1/sessions/{sessionId}/messages")
    suspend fun getMessages(
        @Path("sessionId") sessionId: String,
        @Query("limit") limit: Int = 100,
        @Query("before") before: String? = null,
        @Query("after") after: String? = null,
    ): ApiResult<ApiResponse<ChatV2MessagePageDto>>

    @GET("/gateway/api/v1/sessions/{sessionId}")
    suspend fun getSessionDetail(@Path("sessionId") sessionId: String): ApiResult<ApiResponse<LandeMexSessionDetailResponseDto>>

    /**
     * The like data goes in the request body rather than the path, and the reply is decoded into
     * ChatV2LikeResponseDto.
     */
    @POST("/gateway/api/v1/sessions/{sessionId}/like")
    suspend fun likeSession(
        @Path("sessionId") sessionId: String,
        @Body body: ChatV2LikeRequestDto,
    ): ApiResult<ApiResponse<ChatV2LikeResponseDto>>

    @GET("/gateway/api/v1/sessions/{sessionId}/file-refs")
    suspend fun getSessionFileRefs(
        @Path("sessionId") sessionId: String,
    ): ApiResult<ApiResponse<ChatV2SessionFileRefsResponseDto>>

    /**
     * The reply carries only a Unit payload, so the updated list has to be read back with
     * getSessionFileRefs.
     */
    @POST("/gateway/api/v1/sessions/{sessionId}/file-refs")
    suspend fun addSessionFileRefs(
        @Path("sessionId") sessionId: String,
        @Body body: ChatV2AddSessionFileRefsRequestDto,
    ): ApiResult<ApiResponse<Unit>>

    // DELETE with a request body needs the generic HTTP annotation.
    @HTTP(hasBody = true, method = "DELETE", path = "/gateway/api/v1/sessions/{sessionId}/file-refs")
    suspend fun deleteSessionFileRefs(
        @Path("sessionId") sessionId: String,
        @Body body: ChatV2DeleteSessionFileRefRequestDto,
    ): ApiResult<ApiResponse<Unit>>

    /**
     * Reads the stored search context. postSearchContext sends a body to the same path and
     * receives the same DTO type in reply.
     */
    @GET("/gateway/api/v1/sessions/{sessionId}/search-context")
    suspend fun getSearchContext(@Path("sessionId") sessionId: String): ApiResult<ApiResponse<ChatV2SearchContextDto>>

    @POST("/gateway/api/v1/sessions/{sessionId}/search-context")
    suspend fun postSearchContext(@Path("sessionId") sessionId: String, @Body body: ChatV2SearchContextRequestDto): ApiResult<ApiResponse<ChatV2SearchContextDto>>

    /**
     * card_id is a required query parameter, so each status check names one card within the
     * session.
     */
    @GET("/gateway/api/v1/sessions/{sessionId}/mark_wall_status")
    suspend fun getWallStatus(
        @Path("sessionId") sessionId: String,
        @Query("card_id") cardId: String,
    ): ApiResult<ApiResponse<LandeMexBillingStatusDto>>

    /** Session artifacts filtered by type and status. */
    @GET("/gateway/api/v1/sessions/{sessionId}/artifacts")
    suspend fun getSessionArtifacts(
        @Path("sessionId") sessionId: String,
        @Query("type") type: String,
        @Query("status") status: String,
    ): ApiResult<ApiResponse<ChatV2SessionArtifactsResponseDto>>
}
