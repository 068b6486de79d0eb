/*
 * Wraps a single answer string in its own serializable object.
 */
package com.altavik.feature.setting.feedback

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackAnswerData(
    val answer: String
)
