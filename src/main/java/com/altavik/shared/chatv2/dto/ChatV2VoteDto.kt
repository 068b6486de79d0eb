/*
 * Carries a vote's op_type and status from JSON; absent keys become null.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2VoteDto(
    @SerialName("op_type") val opType: Int? = null,
    val status: Int? = null,
)
