package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A file, link or reference attached to a user message, as sent to and read back from the
 * LandeMex protocol. id/fileId, name/fileName, type/fileType and url/fileUrl carry the same value
 * under the two keys the server reads.
 */
@Serializable
data class LandeMexInputAttachment(
    val id: String? = null,
    @SerialName("file_id") val fileId: String? = null,
    val name: String? = null,
    @SerialName("file_name") val fileName: String? = null,
    val type: String? = null,
    @SerialName("file_type") val fileType: String? = null,
    @SerialName("ref_type") val refType: String? = null,
    @SerialName("display_count") val displayCount: String? = null,
    val url: String? = null,
    @SerialName("file_url") val fileUrl: String? = null,
    @SerialName("preview_url") val previewUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerialName("screen_url") val screenUrl: String? = null,
    @SerialName("upload_url") val uploadUrl: String? = null,
    val source: String? = null,
    val content: String? = null,
    @SerialName("template1_image") val template1Image: String? = null,
)
