/*
 * Declares the Retrofit endpoints for reading a shared session by its share token: the session
 * summary, its messages and its artifacts. Each call is a suspend function returning an ApiResult
 * around an ApiResponse, and each sends an AuthExpiredPolicy as a request tag that defaults to
 * IGNORE.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import app.net.interceptor.AuthExpiredPolicy
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Paths begin with a slash, so Retrofit resolves them from the host root rather than from any path
 * in the base URL.
 */
interface ShareFeedApi {
    @GET("/gateway/api/v1/shared/sessions/{shareToken}")
    suspend fun getSession(
        @Path("shareToken") shareToken: String,
        @Tag authExpiredPolicy: AuthExpiredPolicy = AuthExpiredPolicy.IGNORE,
    ): ApiResult<ApiResponse<ProjectDetailSharedSessionBriefDataDto>>

    /**
     * Returns up to 200 messages by default; Retrofit leaves out after_id while it is null.
     */
    @GET("/gateway/api/v1/shared/sessions/{shareToken}/messages")
    suspend fun getMessages(
        @Path("shareToken") shareToken: String,
        @Query("limit") limit: Int = 200,
        @Query("after_id") afterId: String? = null,
        @Tag authExpiredPolicy: AuthExpiredPolicy = AuthExpiredPolicy.IGNORE,
    ): ApiResult<ApiResponse<ProjectDetailSharedMessagesDataDto>>

    /**
     * Defaults to status 3, mode "versions" and pages of 50; a null type or page_token is left out
     * of the query.
     */
    @GET("/gateway/api/v1/shared/sessions/{shareToken}/artifacts")
    suspend fun getArtifacts(
        @Path("shareToken") shareToken: String,
        @Query("type") type: String? = null,
        @Query("status") status: Int? = 3,
        @Query("mode") mode: String? = "versions",
        @Query("page_size") pageSize: Int? = 50,
        @Query("page_token") pageToken: String? = null,
        @Tag authExpiredPolicy: AuthExpiredPolicy = AuthExpiredPolicy.IGNORE,
    ): ApiResult<ApiResponse<ProjectDetailSharedArtifactsDataDto>>
}
