package com.altavik.feature.setting.review

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request parameters for checking whether the rating popup should be shown.
 * @param sessionId Session id.
 */
@Serializable
data class AppRatingPromptCheckRequest(
    @SerialName("session_id")
    val sessionId: String,
)
