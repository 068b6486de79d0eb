/*
 * Carries a search context serialized under snake_case keys; every field has a default, so keys
 * missing from the input decode as zero, empty text or default-built nested objects.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SearchContextDto(
    @SerialName("version") val version: Int = 0,
    @SerialName("updated_at") val updatedAt: String = "",
    @SerialName("reference_context") val referenceContext: ChatV2ReferenceContextDto = ChatV2ReferenceContextDto(),
    @SerialName("tool_policy") val toolPolicy: ChatV2ToolPolicyDto = ChatV2ToolPolicyDto(),
)
