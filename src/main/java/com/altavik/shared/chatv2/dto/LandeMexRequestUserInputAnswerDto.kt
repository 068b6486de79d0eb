/*
 * Wraps a list of answer strings in a JSON object under the answers key.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexRequestUserInputAnswerDto(
    val answers: List<String>,
)
