/*
 * Declares the template HTTP endpoints for Retrofit. Each call is a suspending POST that sends its
 * request object as the JSON body. Each result comes back as an ApiResponse payload wrapped in
 * ApiResult.
 */
package app.template2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.template_selector.internal.data.PosterTemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateCategoryConfig
import com.altavik.shared.template_selector.internal.data.TemplateCategoryRequest
import com.altavik.shared.template_selector.internal.data.TemplateConfigRequest
import com.altavik.shared.template_selector.internal.data.TemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateListResponse
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

internal interface TemplateApi {

    /**
     * Filter and list take the same TemplateListRequest and return the same TemplateListResponse;
     * only the path differs.
     */
    @POST("/chat/template/filter")
    suspend fun filterTemplates(@Body body: TemplateListRequest): ApiResult<ApiResponse<TemplateListResponse>>

    /**
     * Config and category both decode into TemplateCategoryConfig, though config takes its own
     * request type.
     */
    @POST("/chat/template/config")
    suspend fun fetchTemplateConfig(@Body body: TemplateConfigRequest): ApiResult<ApiResponse<TemplateCategoryConfig>>

    @POST("/chat/template/category")
    suspend fun fetchTemplateCategories(@Body body: TemplateCategoryRequest): ApiResult<ApiResponse<TemplateCategoryConfig>>

    @POST("/chat/template/list")
    suspend fun fetchTemplateList(@Body body: TemplateListRequest): ApiResult<ApiResponse<TemplateListResponse>>

    /**
     * Posters use their own request type and response type JsonElement.
     */
    @POST("/chat/poster/template/list")
    suspend fun fetchPosterTemplates(@Body body: PosterTemplateListRequest): ApiResult<ApiResponse<JsonElement>>
}
