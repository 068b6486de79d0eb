package app.project2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project.products.ProjectProductsCreationGroupedRequest
import com.altavik.feature.project.products.ProjectProductsCreationGroupedResponse
import com.altavik.feature.project.products.ProjectProductsCreationListRequest
import com.altavik.feature.project.products.ProjectProductsCreationListResponse
import com.altavik.feature.project.products.ProjectProductsGatewayGroupedResponse
import com.altavik.feature.project.products.ProjectProductsGatewayListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for the products (works) lists: the creation service's artifact list and
 * groups, and the gateway's paged artifact list and groups.
 */
interface ArtifactApi {
    @POST("/creation/resource/artifact/list")
    suspend fun fetchCreationArtifacts(
        @Body request: ProjectProductsCreationListRequest
    ): ApiResult<ApiResponse<ProjectProductsCreationListResponse>>

    @POST("/creation/resource/artifact/grouped")
    suspend fun fetchCreationGroups(
        @Body request: ProjectProductsCreationGroupedRequest
    ): ApiResult<ApiResponse<ProjectProductsCreationGroupedResponse>>

    @GET("/gateway/api/v1/artifacts/list")
    suspend fun fetchGatewayArtifacts(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("query") query: String?,
        @Query("artifact_type") artifactType: String?,
        @Query("favorite_only") favoriteOnly: Boolean,
    ): ApiResult<ApiResponse<ProjectProductsGatewayListResponse>>

    @GET("/gateway/api/v1/artifacts/grouped")
    suspend fun fetchGatewayGroups(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): ApiResult<ApiResponse<ProjectProductsGatewayGroupedResponse>>
}
