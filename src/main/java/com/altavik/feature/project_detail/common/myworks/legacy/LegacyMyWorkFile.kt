package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One work of a legacy project in the my-works response. Missing keys decode to empty strings or
 * null, so a sparse entry still parses.
 */
@Serializable
data class LegacyMyWorkFile(
    val id: String = "",
    @SerialName("file_id") val fileId: String = "",
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("artifact_version") val artifactVersion: Int? = null,
    val version: String = "",
    @SerialName("office_id") val officeId: String = "",
    @SerialName("file_name") val fileName: String = "",
    val name: String = "",
    val title: String = "",
    val type: String = "",
    @SerialName("generate_type") val generateType: String = "",
    @SerialName("file_type") val fileType: String = "",
    @SerialName("business_type") val businessType: String = "",
    @SerialName("page_num") val pageNum: Int? = null,
    val url: String = "",
    @SerialName("file_url") val fileUrl: String = "",
    @SerialName("preview_url") val previewUrl: String = "",
    @SerialName("artifact_preview_image_url") val artifactPreviewImageUrl: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("zip_url") val zipUrl: String = "",
    val imgs: List<LegacyMyWorkImage>? = null,
)

/**
 * An image of a legacy work; the first one with a url serves as its thumbnail.
 */
@Serializable
data class LegacyMyWorkImage(
    val url: String? = null,
)
