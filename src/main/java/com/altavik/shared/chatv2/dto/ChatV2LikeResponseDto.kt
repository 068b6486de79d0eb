/*
 * Both fields have defaults, so a reply missing them decodes as false with no vote.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2LikeResponseDto(
    val result: Boolean = false,
    val vote: ChatV2VoteDto? = null
)
