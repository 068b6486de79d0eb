package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One file referenced by a session. Missing fields decode as empty strings and zeros.
 */
@Serializable
data class ChatV2SessionFileRefDto(
    @SerialName("attachment_id")
    val attachmentId: String = "",
    @SerialName("external_file_id")
    val externalFileId: String = "",
    val name: String = "",
    @SerialName("file_type")
    val fileType: String = "",
    @SerialName("file_size")
    val fileSize: Long = 0L,
    @SerialName("file_url")
    val fileUrl: String = "",
    @SerialName("preview_url")
    val previewUrl: String = "",
    @SerialName("thumbnail_url")
    val thumbnailUrl: String = "",
    val status: Int = 0,
    val progress: Double = 0.0,
)
