/*
 * Declares the Retrofit suspend POST call that sends a rating-prompt check request;
 * RatingPromptRepository calls it and unwraps both the ApiResult and ApiResponse layers.
 */
package app.rating

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.review.AppRatingPromptCheckRequest
import com.altavik.feature.setting.review.AppRatingPromptCheckResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface RatingPromptApi {
    @POST("/nova/app/rating_prompt/check")
    suspend fun checkRatingPrompt(
        @Body request: AppRatingPromptCheckRequest,
    ): ApiResult<ApiResponse<AppRatingPromptCheckResponse>>
}
