/*
 * Loads template categories and template lists for the template selector and turns network results
 * into Result values or a flow of load results. Every remote call passes through unwrapResponse,
 * which returns the payload or throws an error tagged with the call's name. observeTemplateList
 * reads the cache first, then fetches remotely and saves the response. It emits the fresh result
 * only when its saved JSON differs from the cached JSON.
 */
package app.template2

import com.cybetor.core.network.api.ApiResponse
import kotlinx.serialization.json.JsonElement
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.altavik.shared.template_selector.internal.data.TemplateCategoryConfig
import com.altavik.shared.template_selector.internal.data.TemplateCategoryRequest
import com.altavik.shared.template_selector.internal.data.TemplateConfigRequest
import com.altavik.shared.template_selector.internal.data.TemplateListResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class TemplateRepository(
    private val api: TemplateApi,
    private val cache: TemplateCache,
) {
    suspend fun loadCategories(scene: TemplateSelectorScene): Result<List<TemplateCategory>> {
        return runCatching {
            // These two scenes return a single category with an empty name and tag before any
            // request is made.
            if (scene == TemplateSelectorScene.WEBSITE || scene == TemplateSelectorScene.IMAGE) {
                // 网页和图片场景不请求分类配置，直接返回一个空分类。
                return@runCatching listOf(TemplateCategory(name = "", tagId = ""))
            }
            val apiResult = requestCategoryConfig(scene)
            // If the payload is not a TemplateCategoryConfig, the cast throws and runCatching
            // returns it as a failure.
            val config = unwrapResponse(apiResult, "category") as TemplateCategoryConfig
            // Each sceneList entry's key becomes the tagId and its value becomes the display name.
            config.sceneList.map { TemplateCategory(name = it.value, tagId = it.key) }
        }
    }

    private suspend fun requestCategoryConfig(scene: TemplateSelectorScene): com.cybetor.core.network.retrofit.ApiResult<*> {
        // PPT and website use the config endpoint. Document and sheet use the category endpoint
        // with template type "doc" or "excel".
        return when (scene) {
            TemplateSelectorScene.PPT, TemplateSelectorScene.WEBSITE ->
                api.fetchTemplateConfig(TemplateConfigRequest())
            TemplateSelectorScene.IMAGE ->
                error("image scene categories should not request config")
            TemplateSelectorScene.DOCUMENT ->
                api.fetchTemplateCategories(TemplateCategoryRequest(templateType = "doc"))
            TemplateSelectorScene.SHEET ->
                api.fetchTemplateCategories(TemplateCategoryRequest(templateType = "excel"))
        }
    }

    suspend fun loadTemplateList(
        scene: TemplateSelectorScene,
        officeId: String,
        offset: Int,
        tagId: String,
    ): Result<TemplateListResponse> {
        return runCatching {
            val request = TemplateRequestBuilder.buildHomeRequest(scene, officeId, tagId, offset)
            fetchTemplateListResult(request)
        }
    }

    private suspend fun fetchTemplateListResult(request: HomeInputTemplateRequest): TemplateListResponse {
        // The poster flag is checked before the filter flag, so a request with both flags set uses
        // the poster endpoint.
        return if (request.usePosterEndpoint) {
            val posterBody = checkNotNull(request.posterBody) { "poster body missing" }
            val posterResponse = unwrapResponse(api.fetchPosterTemplates(posterBody), "poster list") as JsonElement
            // The poster payload is raw JSON, so it is parsed using the body's own offset and
            // limit.
            parseTemplateResponse(posterResponse, posterBody.offset, posterBody.limit)
        } else if (request.useFilterEndpoint) {
            unwrapResponse(api.filterTemplates(request.body), "filter") as TemplateListResponse
        } else {
            unwrapResponse(api.fetchTemplateList(request.body), "list") as TemplateListResponse
        }
    }

    fun observeTemplateList(
        scene: TemplateSelectorScene,
        sortBy: String?,
        offset: Int,
    ): Flow<TemplateLoadResult> = flow {
        val request = TemplateRequestBuilder.buildRequest(scene, sortBy, offset)
        // The cached JSON is read before save so it can be compared with the freshly saved JSON.
        val cachedJson = cache.loadJson(request.cacheKey)
        val cached = cache.load(request.cacheKey)
        if (cached != null) {
            emit(TemplateLoadResult.Success(response = cached, isFromCache = true))
        }

        val remoteResult = runCatching {
            fetchTemplateListResult(request)
        }
        remoteResult.onSuccess { response ->
            val nextJson = cache.save(request.cacheKey, response)
            // If there was no cache, the remote result is always emitted. If the new JSON equals
            // the cached JSON, nothing more is emitted and the collector keeps the cached result.
            if (cachedJson == null || cachedJson != nextJson) {
                emit(TemplateLoadResult.Success(response = response, isFromCache = false))
            }
        }
        remoteResult.exceptionOrNull()?.let { throwable ->
            if (cached == null) {
                emit(TemplateLoadResult.Failure(message = throwable.message.orEmpty()))
            }
        }
    }

    private fun unwrapResponse(
        apiResult: com.cybetor.core.network.retrofit.ApiResult<*>,
        name: String,
    ): Any {
        return when (apiResult) {
            is com.cybetor.core.network.retrofit.ApiResult.Success<*> -> {
                // A successful ApiResult is expected to carry an ApiResponse wrapper. Any other
                // type makes the cast throw.
                val wrapper = apiResult.data as ApiResponse<*>
                if (!wrapper.isSuccess) {
                    error("$name api code=${wrapper.code}: ${wrapper.errorMessage.orEmpty()}")
                }
                // Null data counts as an error even when the wrapper reports success.
                wrapper.data ?: error("$name api data empty")
            }
            is com.cybetor.core.network.retrofit.ApiResult.ApiError<*> -> {
                error("$name http=${apiResult.httpCode}/code=${apiResult.code}: ${apiResult.message.orEmpty()}")
            }
            is com.cybetor.core.network.retrofit.ApiResult.NetworkError<*> -> {
                error("$name network: ${apiResult.exception.message.orEmpty()}")
            }
            is com.cybetor.core.network.retrofit.ApiResult.UnexpectedError<*> -> {
                error("$name unexpected: ${apiResult.throwable.message.orEmpty()}")
            }
        }
    }
}
