/*
 * Declares the Retrofit POST endpoints for user benefits, benefit config and notice actions. Each
 * suspend call returns its ApiResponse body wrapped in an ApiResult.
 */
package benefit

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.core.benefit.BenefitConfigInfo
import com.altavik.core.benefit.GetUserBenefitsRequest
import com.altavik.core.benefit.PlgNoticeActionRequest
import com.altavik.core.benefit.PlgNoticeActionResult
import com.altavik.core.benefit.UserBenefitInfo
import retrofit2.http.Body
import retrofit2.http.POST

interface BenefitApi {

    /**
     * Both benefit queries default to a default-constructed GetUserBenefitsRequest, so callers may
     * omit the body.
     */
    @POST("/marketing/mark/get_user_benefits")
    suspend fun getUserBenefits(
        @Body req: GetUserBenefitsRequest = GetUserBenefitsRequest()
    ): ApiResult<ApiResponse<UserBenefitInfo>>

    @POST("/marketing/mark/get_user_benefit_config")
    suspend fun getUserBenefitConfig(
        @Body req: GetUserBenefitsRequest = GetUserBenefitsRequest()
    ): ApiResult<ApiResponse<BenefitConfigInfo>>

    /**
     * This endpoint has no default body, so the caller must supply the notice, as
     * BenefitActionSubmitter does with the trimmed action.
     */
    @POST("/marketing/plg/notice_action")
    suspend fun submitNoticeAction(
        @Body req: PlgNoticeActionRequest
    ): ApiResult<ApiResponse<PlgNoticeActionResult>>
}
