/*
 * Retrofit service for knowledge materials, resource folders and files, cloud space and upload
 * analysis. Each method is a suspend call whose result is an ApiResult wrapped around the server's
 * ApiResponse envelope. Every path begins with "/", which Retrofit resolves from the host root and
 * so drops any path segment in the base URL.
 */
package knowledge

import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.KnowledgeMaterialResult
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.models.resource.SaveMaterialRequest
import com.cybetor.core.models.resource.SaveMaterialResult
import com.cybetor.core.models.resource.SaveMaterialStatus
import com.cybetor.core.models.resource.SaveMaterialStatusRequest
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.knowledge.data.api.CloudResourceSearchRequest
import com.altavik.feature.knowledge.data.api.CloudSpaceCheckResponse
import com.altavik.feature.knowledge.data.api.FolderCreateRequest
import com.altavik.feature.knowledge.data.api.FolderFileListRequest
import com.altavik.feature.knowledge.data.api.FolderListRequest
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisProgressResult
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisRequest
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisResult
import com.altavik.feature.knowledge.data.api.ResourceDeleteRequest
import com.altavik.feature.knowledge.data.api.ResourceListRequest
import com.altavik.feature.knowledge.data.api.ResourceMoveRequest
import com.altavik.feature.knowledge.data.api.ResourceUpdateRequest
import com.altavik.feature.knowledge.data.model.ResourceTree
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface KnowledgeApi {

    @POST("/creation/knowledge/save_material")
    suspend fun saveMaterial(@Body request: SaveMaterialRequest): ApiResult<ApiResponse<SaveMaterialResult>>

    /**
     * Deletion, creation, move and update all return ApiResponse<JsonElement>.
     */
    @POST("/creation/resource/del")
    suspend fun deleteResource(@Body request: ResourceDeleteRequest): ApiResult<ApiResponse<JsonElement>>

    @POST("/creation/resource/save")
    suspend fun createResource(@Body request: FolderCreateRequest): ApiResult<ApiResponse<JsonElement>>

    /**
     * listResources, listFolderFiles and searchCloudResources all return ResourceList, so callers
     * can share one handler for their results.
     */
    @POST("/creation/resource/list")
    suspend fun listResources(@Body request: ResourceListRequest): ApiResult<ApiResponse<ResourceList>>

    @POST("/creation/resource/folder/file/list")
    suspend fun listFolderFiles(@Body request: FolderFileListRequest): ApiResult<ApiResponse<ResourceList>>

    /**
     * Takes a raw JsonObject rather than a typed request, so the caller builds the fields by hand
     * and nothing checks their names at compile time.
     */
    @POST("/gateway/api/v1/cloud/space_check")
    suspend fun checkCloudSpace(@Body body: JsonObject): ApiResult<ApiResponse<CloudSpaceCheckResponse>>

    @POST("/creation/resource/move")
    suspend fun moveResource(@Body request: ResourceMoveRequest): ApiResult<ApiResponse<JsonElement>>

    @POST("/creation/knowledge/save_material_status")
    suspend fun saveMaterialStatus(@Body request: SaveMaterialStatusRequest): ApiResult<ApiResponse<SaveMaterialStatus>>

    /**
     * One of two GET calls. Both ids go into the query string, which Retrofit URL-encodes, and the
     * non-null String parameters rule out null ids.
     */
    @GET("/creation/knowledge/get_knowledge_tree")
    suspend fun getKnowledgeTree(
        @Query("project_id") projectId: String,
        @Query("skill_id") skillId: String,
    ): ApiResult<ApiResponse<ResourceTree>>

    @POST("/gateway/api/v1/knowledge/materials")
    suspend fun listKnowledgeMaterials(
        @Body request: KnowledgeMaterialRequest,
    ): ApiResult<ApiResponse<KnowledgeMaterialResult>>

    /**
     * Takes the same KnowledgeAnalysisRequest type as getUploadProgress, so one request object can
     * be sent to both endpoints.
     */
    @POST("/mulit/upload/analysis")
    suspend fun uploadAnalysis(
        @Body request: KnowledgeAnalysisRequest,
    ): ApiResult<ApiResponse<KnowledgeAnalysisResult>>

    /**
     * As with checkCloudSpace, the body is a hand-built JsonObject; the response shares the
     * ResourceTree type with getKnowledgeTree.
     */
    @POST("/mulit/information_source/search")
    suspend fun searchInformationSource(
        @Body body: JsonObject,
    ): ApiResult<ApiResponse<ResourceTree>>

    @POST("/creation/resource/cloud/search")
    suspend fun searchCloudResources(
        @Body request: CloudResourceSearchRequest,
    ): ApiResult<ApiResponse<ResourceList>>

    /**
     * Unlike the listing calls above, the payload is a plain List of FolderInfo rather than a
     * ResourceList.
     */
    @POST("/creation/resource/folder/list")
    suspend fun listFolders(
        @Body request: FolderListRequest,
    ): ApiResult<ApiResponse<List<FolderInfo>>>

    @POST("/mulit/upload/progress")
    suspend fun getUploadProgress(
        @Body request: KnowledgeAnalysisRequest,
    ): ApiResult<ApiResponse<KnowledgeAnalysisProgressResult>>

    @POST("/creation/resource/update")
    suspend fun updateResource(@Body request: ResourceUpdateRequest): ApiResult<ApiResponse<JsonElement>>

    /**
     * Takes no parameters; like every method here, it is a suspend function and can only be called
     * from a coroutine.
     */
    @GET("/creation/knowledge/limit/config")
    suspend fun getKnowledgeLimitConfig(): ApiResult<ApiResponse<KnowledgeLimitConfigResponse>>
}
