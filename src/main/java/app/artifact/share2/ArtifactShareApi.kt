package app.artifact.share2

import com.cybetor.core.models.artifact.ArtifactShareConfig
import com.cybetor.core.models.artifact.ArtifactShareDeleteResult
import com.cybetor.core.models.artifact.ArtifactShareUpdateRequest
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Artifact 分享 API
 */
interface ArtifactShareApi {
    /**
     * 获取 Share 配置
     * GET /gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share
     */
    @GET("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share")
    suspend fun getArtifactShare(
        @Path("artifactId") artifactId: String,
        @Path("artifactVersionId") artifactVersionId: String
    ): ApiResult<ApiResponse<ArtifactShareConfig?>>

    /**
     * 更新（或创建）Share 配置
     * PUT /gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share
     */
    @PUT("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share")
    suspend fun updateArtifactShare(
        @Path("artifactId") artifactId: String,
        @Path("artifactVersionId") artifactVersionId: String,
        @Body body: ArtifactShareUpdateRequest
    ): ApiResult<ApiResponse<ArtifactShareConfig>>

    /**
     * 删除 Share 配置
     * DELETE /gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share
     */
    @DELETE("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share")
    suspend fun deleteArtifactShare(
        @Path("artifactId") artifactId: String,
        @Path("artifactVersionId") artifactVersionId: String
    ): ApiResult<ApiResponse<ArtifactShareDeleteResult?>>
}
