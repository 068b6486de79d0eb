package app.resource.api

import com.altavik.feature.knowledge.data.api.CloudSpaceCheckResponse
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisProgressResult
import com.altavik.feature.knowledge.data.api.KnowledgeAnalysisResult
import com.altavik.feature.knowledge.data.model.ResourceTree
import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.KnowledgeMaterialResult
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.models.resource.SaveMaterialRequest
import com.cybetor.core.models.resource.SaveMaterialResult
import com.cybetor.core.models.resource.SaveMaterialStatus

/** The knowledge base's server calls, as [KnowledgeApiRepo] makes them. */
interface MaterialApi {
    suspend fun addKnowledgeMaterial(req: KnowledgeMaterialRequest): KnowledgeMaterialResult

    suspend fun deleteMaterial(id: String)

    suspend fun deleteMaterials(ids: List<String>, targetFolderId: String)

    suspend fun fetchPage(folderId: String, offset: Int, limit: Int): ResourceList

    suspend fun getCloudTree(): CloudSpaceCheckResponse

    suspend fun getCollection(id: String): KnowledgeAnalysisResult

    suspend fun getMaterial(id: String): SaveMaterialStatus

    suspend fun getRecommendations(): List<FolderInfo>

    suspend fun getSubjects(): KnowledgeLimitConfigResponse

    suspend fun listByStatus(offset: Int, limit: Int, fileType: String): ResourceList

    suspend fun removeFavorites(ids: List<String>): KnowledgeAnalysisProgressResult

    /** The knowledge tree of a project and skill, without the entries that hold no file. */
    suspend fun fetchResourceTree(projectId: String?, skillId: String?): ResourceTree

    suspend fun saveMaterial(req: SaveMaterialRequest): SaveMaterialResult

    /**
     * By default the second list is empty, every tag must match, and page 0 of size 20 is read.
     * Keywords have no default.
     */
    suspend fun searchCloud(
        names: List<String>,
        types: List<String> = emptyList(),
        needUrl: Boolean = true,
        limit: Int = 20,
        offset: Int = 0,
    ): ResourceList

    /** By default the project and the format are null and the request type is 1. */
    suspend fun searchMulit(query: String, projectId: String? = null, requestType: Int = 1, fileFormat: String? = null): ResourceTree

    suspend fun updateTags(id: String, tags: List<String>)

    suspend fun uploadFile(id: String, name: String, type: String)
}
