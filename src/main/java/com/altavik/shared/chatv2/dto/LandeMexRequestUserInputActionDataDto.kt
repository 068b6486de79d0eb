/*
 * Keys answer objects by string; a missing answers field decodes as null, not empty.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexRequestUserInputActionDataDto(
    val answers: Map<String, LandeMexRequestUserInputAnswerDto>? = null,
)
