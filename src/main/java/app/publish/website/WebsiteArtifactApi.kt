/*
 * Declares the Retrofit service for publishing an artifact website and managing it afterwards: its
 * watermark, taking it offline, its custom domain, session access rules and per-session version
 * detail. Every call is a suspend POST, and Retrofit serializes the typed body as the request.
 * Each result arrives as an ApiResult wrapping an ApiResponse envelope, so callers branch on the
 * result variant first and then on the envelope's own success flag. Calls whose payload has no
 * model decode it as a raw JsonElement.
 */
package app.publish.website

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteDomainUpdateBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteDomainUpdateResponse
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteOfflineBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePublishBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteSessionAuthBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteSessionAuthResponse
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteSessionAuthUpdateBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteSessionDetail
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteSessionDetailBody
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteWatermarkBody
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths start with a slash, so Retrofit resolves them against the host of the configured base URL
 * and drops any path segment that base URL carries.
 */
interface WebsiteArtifactApi {
    @POST("/gateway/api/v1/chat_web/pub/publish")
    suspend fun publishWebsite(
        @Body body: ArtifactWebsitePublishBody,
    ): ApiResult<ApiResponse<JsonElement>>

    @POST("/gateway/api/v1/chat_web/pub/update_water_mark")
    suspend fun updateWatermark(
        @Body body: ArtifactWebsiteWatermarkBody,
    ): ApiResult<ApiResponse<JsonElement>>

    @POST("/gateway/api/v1/chat_web/pub/offline")
    suspend fun takeWebsiteOffline(
        @Body body: ArtifactWebsiteOfflineBody,
    ): ApiResult<ApiResponse<JsonElement>>

    @POST("/gateway/api/v1/artifacts/session_auth")
    suspend fun updateSessionAuth(
        @Body body: ArtifactWebsiteSessionAuthUpdateBody,
    ): ApiResult<ApiResponse<JsonElement>>

    /**
     * Unlike the other pub mutations, which return raw JSON, the domain update decodes a typed
     * payload.
     */
    @POST("/gateway/api/v1/chat_web/pub/update_domain")
    suspend fun updateDomain(
        @Body body: ArtifactWebsiteDomainUpdateBody,
    ): ApiResult<ApiResponse<ArtifactWebsiteDomainUpdateResponse>>

    @POST("/gateway/api/v1/artifacts/version/web_detail_by_session")
    suspend fun querySessionDetail(
        @Body body: ArtifactWebsiteSessionDetailBody,
    ): ApiResult<ApiResponse<ArtifactWebsiteSessionDetail>>

    @POST("/gateway/api/v1/artifacts/session_auth/query")
    suspend fun querySessionAuth(
        @Body body: ArtifactWebsiteSessionAuthBody,
    ): ApiResult<ApiResponse<ArtifactWebsiteSessionAuthResponse>>
}
