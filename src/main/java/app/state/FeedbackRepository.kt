/*
 * Builds a feedback report from a description and image URLs, submits it and maps the network
 * result to app.state.ApiResult.
 */
package app.state

import com.altavik.feature.setting.feedback.FeedbackAnswer
import com.altavik.feature.setting.feedback.FeedbackAnswerData
import com.altavik.feature.setting.feedback.FeedbackSubmitRequest

internal class FeedbackRepository(
  private val api: FeedbackApi,
) {

  suspend fun submitFeedback(
    description: String,
    cdn: String?,
    imageUrls: List<String>,
  ): ApiResult {
    // A blank description or an empty image list adds no answer; when both are missing, the
    // request is still sent with no answers.
    val answers = buildList {
      if (!description.isBlank()) {
        add(
          FeedbackAnswer(
            "3765175252156054667",
            listOf(FeedbackAnswerData(description)),
          ),
        )
      }
      // Each image URL becomes its own data entry under a single answer.
      if (imageUrls.isNotEmpty()) {
        add(
          FeedbackAnswer(
            "6018007510419966732",
            imageUrls.map { FeedbackAnswerData(it) },
          ),
        )
      }
    }

    // A null cdn is sent as an empty string.
    val request = FeedbackSubmitRequest(
      "app",
      "1093267111449954200",
      cdn.orEmpty(),
      answers,
    )
    return UiStateMapperKt.toUiState(api.submitReport(request))
  }

  companion object
}
