package com.cybetor.core.models.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Output file entry.
 */
@Serializable
data class FileInfoItem(
    @SerialName("file_type") val fileType: String = "",
    @SerialName("generate_type") val generateType: String = "",
    @SerialName("business_type") val businessType: String = "",
    @SerialName("type") val type: String = "",
)
