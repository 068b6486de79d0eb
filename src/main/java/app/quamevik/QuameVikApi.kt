/*
 * Retrofit interface for the two legacy work queries: one fetches the works list and the other
 * fetches the tabs. Both are suspend POST calls with a request body. Each result is wrapped in
 * ApiResponse inside ApiResult, so callers must unwrap both layers.
 */
package app.quamevik

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikRequest
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikResponse
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikTabRequest
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikTabResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface QuameVikApi {
    @POST("/chat/chat/query/my_work")
    suspend fun fetchMyWorks(@Body request: QuameVikRequest): ApiResult<ApiResponse<QuameVikResponse>>

    @POST("/chat/chat/query/work_tab")
    suspend fun fetchWorkTabs(@Body request: QuameVikTabRequest): ApiResult<ApiResponse<QuameVikTabResponse>>
}
