/*
 * Declares the Retrofit service that posts a feedback report; its return type is the network
 * library's ApiResult, not app.state.ApiResult, and it wraps an ApiResponse with optional JSON
 * data.
 */
package app.state

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.feedback.FeedbackSubmitRequest
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

internal interface FeedbackApi {
  @POST("/usercenter/feedback/report")
  suspend fun submitReport(@Body request: FeedbackSubmitRequest): ApiResult<ApiResponse<JsonElement?>>
}
