/*
 * Declares the Retrofit endpoints for reading and replacing one session's share settings. Both use
 * the same gateway path keyed by session id and return the envelope wrapped in ApiResult, which
 * ShareRepository unwraps.
 */
package app.share

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.share.data.model.SessionShareConfigDto
import com.altavik.shared.share.data.model.SessionShareUpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface SessionShareApi {

    @GET("/gateway/api/v1/sessions/{sessionId}/share")
    suspend fun getSessionShare(
        @Path("sessionId") sessionId: String,
    ): ApiResult<ApiResponse<SessionShareConfigDto>>

    /**
     * Same path as the GET; the body is the new share setting, and the reply carries the resulting
     * config.
     */
    @PUT("/gateway/api/v1/sessions/{sessionId}/share")
    suspend fun updateSessionShare(
        @Path("sessionId") sessionId: String,
        @Body body: SessionShareUpdateRequest,
    ): ApiResult<ApiResponse<SessionShareConfigDto>>
}
