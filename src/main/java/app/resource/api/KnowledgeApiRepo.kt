/*
 * Adapts MaterialApi onto KnowledgeApi: each override builds a request object, awaits the matching
 * KnowledgeApi call, and passes the ApiResult to one of two private checkers. unwrapResult returns
 * the response payload. checkResult runs the same checks but discards the payload, so those
 * overrides return Unit. Both throw on failure after optionally warning every registered logger.
 * The two tree-returning methods also drop entries whose file list is empty. The only state is the
 * injected api.
 */
package app.resource.api

import app.landemex.LogRegistry
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.SaveMaterialRequest
import com.cybetor.core.models.resource.SaveMaterialStatusRequest
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.knowledge.data.api.CloudResourceSearchRequest
import com.altavik.feature.knowledge.data.api.FolderCreateRequest
import com.altavik.feature.knowledge.data.api.FolderFileListRequest
import com.altavik.feature.knowledge.data.api.FolderListRequest
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisRequest
import com.altavik.feature.knowledge.data.api.ResourceDeleteRequest
import com.altavik.feature.knowledge.data.api.ResourceListRequest
import com.altavik.feature.knowledge.data.api.ResourceMoveRequest
import com.altavik.feature.knowledge.data.api.ResourceUpdateRequest
import com.altavik.feature.knowledge.data.model.ResourceTree
import knowledge.KnowledgeApi
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** [MaterialApi] → [KnowledgeApi] 适配器 */
class KnowledgeApiRepo(private val api: KnowledgeApi) : MaterialApi {

    override suspend fun getSubjects() =
        unwrapResult(api.getKnowledgeLimitConfig())

    override suspend fun addKnowledgeMaterial(req: KnowledgeMaterialRequest) =
        unwrapResult(api.listKnowledgeMaterials(req))

    override suspend fun saveMaterial(req: SaveMaterialRequest) =
        unwrapResult(api.saveMaterial(req))

    /**
     * Sends a FolderListRequest built only from its default arguments.
     */
    override suspend fun getRecommendations() =
        unwrapResult(api.listFolders(FolderListRequest()))

    override suspend fun getMaterial(id: String) =
        unwrapResult(api.saveMaterialStatus(SaveMaterialStatusRequest(id)))

    /**
     * The id goes into the delete request's type field and the tags into its ids; only success is
     * checked, nothing is returned.
     */
    override suspend fun updateTags(id: String, tags: List<String>) =
        checkResult(api.deleteResource(ResourceDeleteRequest(type = id, ids = tags)))

    /**
     * Offset and limit are passed through unchanged, with no range check here.
     */
    override suspend fun fetchPage(folderId: String, offset: Int, limit: Int) =
        unwrapResult(api.listFolderFiles(
            FolderFileListRequest(folderId = folderId, offset = offset, limit = limit)
        ))

    override suspend fun searchCloud(
        names: List<String>,
        types: List<String>,
        needUrl: Boolean,
        limit: Int,
        offset: Int,
    ) = unwrapResult(api.searchCloudResources(
        CloudResourceSearchRequest(
            names = names,
            types = types,
            needUrl = needUrl,
            limit = limit,
            offset = offset,
        )
    ))

    /**
     * Sends a move request carrying ids and targetFolderId; only success is checked.
     */
    override suspend fun deleteMaterials(ids: List<String>, targetFolderId: String) =
        checkResult(api.moveResource(
            ResourceMoveRequest(ids = ids, targetFolderId = targetFolderId)
        ))

    override suspend fun listByStatus(offset: Int, limit: Int, fileType: String) =
        unwrapResult(api.listResources(
            ResourceListRequest(offset = offset, limit = limit, fileType = fileType)
        ))

    /**
     * The request body is an empty JSON object.
     */
    override suspend fun getCloudTree() =
        unwrapResult(api.checkCloudSpace(buildJsonObject {}))

    /**
     * The ids list is passed straight through as fileIds, so an empty list is sent as is.
     */
    override suspend fun removeFavorites(ids: List<String>) =
        unwrapResult(api.getUploadProgress(KnowledgeAnalysisRequest(fileIds = ids)))

    override suspend fun fetchResourceTree(projectId: String?, skillId: String?): ResourceTree {
        // A null projectId or skillId is sent as an empty string rather than omitted; the explicit
        // type argument fixes T so privateList can be read below.
        val data = unwrapResult<ResourceTree>(api.getKnowledgeTree(projectId = projectId ?: "", skillId = skillId ?: ""))
        // Only the filtered privateList is passed to the new tree, e.g. entries with 2, 0 and 5
        // files leave two entries.
        return ResourceTree(
            data.privateList.filter { it.fileList.isNotEmpty() }
        )
    }

    /**
     * Wraps the single id in a one-element fileIds list.
     */
    override suspend fun getCollection(id: String) =
        unwrapResult(api.uploadAnalysis(KnowledgeAnalysisRequest(fileIds = listOf(id))))

    /**
     * The id is sent as the create request's name; only success is checked.
     */
    override suspend fun deleteMaterial(id: String) =
        checkResult(api.createResource(FolderCreateRequest(name = id)))

    override suspend fun uploadFile(id: String, name: String, type: String) =
        checkResult(api.updateResource(ResourceUpdateRequest(id = id, name = name, type = type)))

    override suspend fun searchMulit(query: String, projectId: String?, requestType: Int, fileFormat: String?): ResourceTree {
        // The body is built by hand as JSON with snake_case keys.
        val data = unwrapResult<ResourceTree>(api.searchInformationSource(buildJsonObject {
            put("query", JsonPrimitive(query))
            // A null projectId becomes an empty string, as in fetchResourceTree.
            put("project_id", JsonPrimitive(projectId ?: ""))
            put("request_type", JsonPrimitive(requestType))
            // A null fileFormat is sent as an explicit JSON null, unlike project_id.
            put("file_format", fileFormat?.let { JsonPrimitive(it) } ?: JsonNull)
        }))
        // Same empty-file-list filtering as fetchResourceTree.
        return ResourceTree(
            data.privateList.filter { it.fileList.isNotEmpty() }
        )
    }

    /**
     * Checks two layers in order: transport outcome first, then the response's own isSuccess flag,
     * then non-null data.
     */
    private fun <T> unwrapResult(result: ApiResult<ApiResponse<T>>): T {
        if (result !is ApiResult.Success) {
            val ex = result.throwable
            // Warnings go out only when logging is enabled or debugLogging is set, and at least
            // one logger is registered.
            if ((LogRegistry.isEnabled() || LogRegistry.debugLogging) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach { it.warn(
                    "KnowledgeApiRepo",
                    "http result non-success: ${result::class.simpleName} ex=${ex?.message}",
                    null,
                ) }
            }
            // A failed result with no throwable raises IllegalStateException instead.
            throw ex ?: IllegalStateException("unknown http result")
        }

        val response = result.data
        // A transport success can still carry a business failure, reported through isSuccess and
        // code.
        if (!response.isSuccess) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugLogging) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach { it.warn(
                    "KnowledgeApiRepo",
                    "api business error: code=${response.code} msg=${response.errorMessage}",
                    null,
                ) }
            }
            // Business failures surface as ApiError with the server's code and message, so callers
            // can tell them apart from transport errors.
            throw ApiError(response.code, response.errorMessage)
        }
        // Null data on a successful response is treated as an error, so the returned T is never
        // null.
        return response.data ?: throw IllegalStateException("api data is null: code=${response.code}")
    }

    /**
     * Same checks and logging as unwrapResult, but the payload is never read.
     */
    private fun checkResult(result: ApiResult<*>) {
        if (result !is ApiResult.Success) {
            val ex = result.throwable
            if ((LogRegistry.isEnabled() || LogRegistry.debugLogging) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach { it.warn(
                    "KnowledgeApiRepo",
                    "http result non-success: ${result::class.simpleName} ex=${ex?.message}",
                    null,
                ) }
            }
            throw ex ?: IllegalStateException("unknown http result")
        }
        // The star-projected ApiResult hides the payload type, so the cast is needed to read
        // isSuccess and code.
        val response = result.data as ApiResponse<*>
        // Unlike unwrapResult, null data on a successful response is accepted here.
        if (!response.isSuccess) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugLogging) && LogRegistry.loggers.isNotEmpty()) {
                LogRegistry.loggers.forEach { it.warn(
                    "KnowledgeApiRepo",
                    "api business error: code=${response.code} msg=${response.errorMessage}",
                    null,
                ) }
            }
            throw ApiError(response.code, response.errorMessage)
        }
    }

}
