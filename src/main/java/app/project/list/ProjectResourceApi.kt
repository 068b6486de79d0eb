/*
 * Declares the Retrofit endpoints behind the project list: fetching project statuses, listing
 * resources, and deleting, renaming and favoriting a resource. Each is a suspend POST that sends
 * its request object as the body. Each returns an ApiResult wrapping an ApiResponse, so callers
 * unwrap both layers to reach the payload. Calls must run from a coroutine.
 */
package app.project.list

import com.cybetor.core.models.favorite.CreationFavoriteResponse
import com.cybetor.core.models.favorite.FavoriteRequest
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project.list.ProjectDeleteRequest
import com.altavik.feature.project.list.ProjectRenameRequest
import com.altavik.feature.project.list.ProjectResourceListRequest
import com.altavik.feature.project.list.ProjectStatusListRequest
import com.altavik.feature.project.list.ProjectStatusListResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ProjectResourceApi {

    @POST("/chat/project/status_list")
    suspend fun fetchStatusList(
        @Body request: ProjectStatusListRequest
    ): ApiResult<ApiResponse<ProjectStatusListResponse>>

    @POST("/creation/resource/list")
    suspend fun listResources(
        @Body request: ProjectResourceListRequest
    ): ApiResult<ApiResponse<ResourceList>>

    @POST("/creation/resource/del")
    suspend fun deleteResource(
        @Body request: ProjectDeleteRequest
    ): ApiResult<ApiResponse<Unit>>

    @POST("/creation/resource/update")
    suspend fun renameResource(
        @Body request: ProjectRenameRequest
    ): ApiResult<ApiResponse<Map<String, String>>>

    @POST("/creation/resource/favorite")
    suspend fun favoriteResource(
        @Body request: FavoriteRequest
    ): ApiResult<ApiResponse<CreationFavoriteResponse>>
}
