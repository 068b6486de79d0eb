package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ArtifactVersionDetailBody
import app.markdown.ast.j_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ArtifactVersionApi {
    /**
     * Same endpoint as ArtifactFileApi.fetchFile, but the envelope data is declared as j_2.
     */
    @GET("/gateway/api/v1/artifacts/{artifactOrVersionId}/file")
    suspend fun fetchFile(@Path("artifactOrVersionId") artifactOrVersionId: String): ApiResult<ApiResponse<j_2>>

    @POST("/chat/artifact/version/detail")
    suspend fun fetchVersionDetail(@Body body: ArtifactVersionDetailBody): ApiResult<ApiResponse<j_2>>

    /**
     * Differs from fetchVersionDetail only by path; it takes the same body type.
     */
    @POST("/chat/artifact/version/detail/share")
    suspend fun fetchSharedVersionDetail(@Body body: ArtifactVersionDetailBody): ApiResult<ApiResponse<j_2>>
}
