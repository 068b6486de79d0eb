/*
 * Asks the server whether a rating popup should show for a session, turning every failed or empty
 * outcome into a default AppRatingPromptCheckResult.
 */
package app.rating

import apprating.AppRatingPromptCheckResult
import apprating.AppRatingRepository
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.setting.review.AppRatingPromptCheckRequest

internal class RatingPromptRepository(
    private val api: RatingPromptApi,
) : AppRatingRepository {
    override suspend fun checkRatingPrompt(sessionId: String): AppRatingPromptCheckResult {
        val normalizedSessionId = sessionId.trim()
        // An empty or whitespace-only ID throws IllegalArgumentException here, before any network
        // call is made.
        require(normalizedSessionId.isNotBlank()) {
            "session_id is required for app rating prompt check"
        }

        val result = api.checkRatingPrompt(AppRatingPromptCheckRequest(normalizedSessionId))
        if (result !is ApiResult.Success) return AppRatingPromptCheckResult()

        val response = result.data
        val body = response.data
        // Both the transport result and the envelope's own success flag must pass; a success flag
        // with null data still yields the default result.
        return if (response.isSuccess && body != null) {
            AppRatingPromptCheckResult(
                showPopup = body.showPopup,
                tagCode = body.tagCode.trim(),
            )
        } else {
            AppRatingPromptCheckResult()
        }
    }
}
