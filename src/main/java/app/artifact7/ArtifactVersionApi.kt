/*
 * Declares Retrofit suspend endpoints that return artifact data as raw JSON inside an ApiResponse
 * envelope. One fetches a file detail by id, and two post an ArtifactVersionDetailBody for version
 * detail, normal or shared. ArtifactVersionRepository chooses between the two version-detail calls
 * and parses the JsonElement.
 */
package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ArtifactVersionDetailBody
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ArtifactVersionApi {
    /**
     * Same endpoint as ArtifactFileApi.fetchFile, but the envelope data is declared as JsonElement.
     */
    @GET("/gateway/api/v1/artifacts/{artifactOrVersionId}/file")
    suspend fun fetchFile(@Path("artifactOrVersionId") artifactOrVersionId: String): ApiResult<ApiResponse<JsonElement>>

    /**
     * ArtifactVersionRepository calls this when request.isShare is false.
     */
    @POST("/chat/artifact/version/detail")
    suspend fun fetchVersionDetail(@Body body: ArtifactVersionDetailBody): ApiResult<ApiResponse<JsonElement>>

    /**
     * Takes the same body and is chosen when isShare is true.
     */
    @POST("/chat/artifact/version/detail/share")
    suspend fun fetchSharedVersionDetail(@Body body: ArtifactVersionDetailBody): ApiResult<ApiResponse<JsonElement>>
}
