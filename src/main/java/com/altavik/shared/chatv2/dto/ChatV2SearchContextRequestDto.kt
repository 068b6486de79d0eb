/*
 * Pairs a reference context with a tool policy under snake_case keys; neither field has a default,
 * so decoding fails if either key is missing.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SearchContextRequestDto(
    @SerialName("reference_context") val referenceContext: ChatV2SearchContextRequestReferenceDto,
    @SerialName("tool_policy") val toolPolicy: ChatV2SearchContextRequestToolPolicyDto,
)
