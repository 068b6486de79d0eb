package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

/**
 * The files a session references; a missing "files" decodes as null, which callers treat as invalid.
 */
@Serializable
data class ChatV2SessionFileRefsResponseDto(
    val files: List<ChatV2SessionFileRefDto>? = null,
)
