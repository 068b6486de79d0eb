package com.altavik.feature.setting.review

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response payload for the rating–popup check API.
 *
 * @property showPopup Whether to show the rating popup.
 * @property tagCode Tag code returned by the backend.
 */
@Serializable
data class AppRatingPromptCheckResponse(
    @SerialName("show_popup")
    val showPopup: Boolean = false,
    @SerialName("tag_code")
    val tagCode: String = ""
)
