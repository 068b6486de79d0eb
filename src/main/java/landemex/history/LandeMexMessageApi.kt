/*
 * Retrofit declaration for paging a session's history messages from the gateway, returning the
 * page wrapped in ApiResponse and ApiResult.
 */
package landemex.history

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LandeMexMessageApi {
    /**
     * Retrofit omits null query parameters, so before, after and include_complete_turn are sent
     * only when given; limit is always sent, 50 by default.
     */
    @GET("/gateway/api/v1/sessions/{sessionId}/messages")
    /** Fetches one page of a session's history messages. */
    suspend fun getMessages(
        @Path("sessionId") sessionId: String,
        @Query("limit") limit: Int = 50,
        @Query("before") before: String? = null,
        @Query("after") after: String? = null,
        @Query("include_complete_turn") includeCompleteTurn: Boolean? = null,
    ): ApiResult<ApiResponse<LandeMexHistoryMessagePageDto>>
}
