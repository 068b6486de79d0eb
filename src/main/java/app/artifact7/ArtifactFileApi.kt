/*
 * Declares a Retrofit suspend GET that fetches an artifact file detail by artifact or version id,
 * returning an ApiResponse envelope that ArtifactFileDetailRepository unwraps.
 */
package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * get_chatv2_artifact_file_detail，path: /gateway/api/v1/artifacts/{artifactOrVersionId}/file
 * 响应为 ApiResponse<DTO> 外壳，DTO 解析交 Repository。
 */
interface ArtifactFileApi {
    /**
     * The id fills the path segment as given; ArtifactFileDetailRepository trims it and rejects
     * blanks before calling.
     */
    @GET("/gateway/api/v1/artifacts/{artifactOrVersionId}/file")
    suspend fun fetchFile(
        @Path("artifactOrVersionId") artifactOrVersionId: String,
    ): ApiResult<ApiResponse<ChatV2ArtifactFileDetailDto>>
}
