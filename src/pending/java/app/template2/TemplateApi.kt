package app.template2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.template_selector.internal.data.PosterTemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateCategoryConfig
import com.altavik.shared.template_selector.internal.data.TemplateCategoryRequest
import com.altavik.shared.template_selector.internal.data.TemplateConfigRequest
import com.altavik.shared.template_selector.internal.data.TemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateListResponse
import o00.a_2
import o00.o_2
import app.markdown.ast.j_2

/**
 * filter and list share request and response types, and config and category both return
 * TemplateCategoryConfig. Every result is an ApiResponse wrapped in ApiResult.
 */
interface TemplateApi {

    @o_2("/chat/template/filter")
    suspend fun filterTemplates(@a_2 body: TemplateListRequest): ApiResult<ApiResponse<TemplateListResponse>>

    @o_2("/chat/template/config")
    suspend fun fetchTemplateConfig(@a_2 body: TemplateConfigRequest): ApiResult<ApiResponse<TemplateCategoryConfig>>

    @o_2("/chat/template/category")
    suspend fun fetchTemplateCategories(@a_2 body: TemplateCategoryRequest): ApiResult<ApiResponse<TemplateCategoryConfig>>

    @o_2("/chat/template/list")
    suspend fun fetchTemplateList(@a_2 body: TemplateListRequest): ApiResult<ApiResponse<TemplateListResponse>>

    /**
     * Posters use their own request type and response type j_2.
     */
    @o_2("/chat/poster/template/list")
    suspend fun fetchPosterTemplates(@a_2 body: PosterTemplateListRequest): ApiResult<ApiResponse<j_2>>
}
