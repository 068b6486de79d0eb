/*
 * Card action payload whose single field serializes under the JSON key guide_type.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2CardActionDataDto(
    @SerialName("guide_type")
    val guideType: String,
)
