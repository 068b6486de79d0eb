/*
 * Declares a single Retrofit POST endpoint that queries client text with a DynamicTextQueryRequest
 * and returns the data wrapped in ApiResponse inside ApiResult.
 */
package dynamictext2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.dynamictext.DynamicTextQueryData
import com.cybetor.core.network.dynamictext.DynamicTextQueryRequest
import com.cybetor.core.network.retrofit.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface DynamicTextApi {

    @POST("/infra/multi_language/client_text/query")
    suspend fun queryDynamicText(
        @Body request: DynamicTextQueryRequest
    ): ApiResult<ApiResponse<DynamicTextQueryData>>
}
