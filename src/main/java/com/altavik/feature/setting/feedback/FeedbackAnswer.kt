/*
 * Serializable record pairing a question id with its list of answer entries, written as snake_case
 * JSON keys.
 */
package com.altavik.feature.setting.feedback

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackAnswer(
    @SerialName("question_id") val questionId: String,
    @SerialName("answer_data") val answerData: List<FeedbackAnswerData>
)
