package app.rating

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.review.AppRatingPromptCheckRequest
import com.altavik.feature.setting.review.AppRatingPromptCheckResponse
import o00.a_2
import o00.o_2

/**
 * The reply comes wrapped twice: a transport ApiResult around the API envelope holding the prompt
 * decision.
 */
internal interface RatingPromptApi {
    @o_2("/nova/app/rating_prompt/check")
    suspend fun checkRatingPrompt(
        @a_2 request: AppRatingPromptCheckRequest,
    ): ApiResult<ApiResponse<AppRatingPromptCheckResponse>>
}
