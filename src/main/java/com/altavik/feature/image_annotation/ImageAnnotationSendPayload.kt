/*
 * Describes one image reference in the outgoing message, with properties written under snake_case
 * keys. ref_type defaults to pic_comment, and a null position stands for the whole image.
 */
package com.altavik.feature.image_annotation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageAnnotationSendPayload(
    @SerialName("ref_type") val refType: String = "pic_comment",
    val position: ImageAnnotationSendPosition? = null,
    val width: Int,
    val height: Int,
    @SerialName("file_name") val fileName: String,
    @SerialName("file_url") val fileUrl: String,
    @SerialName("file_id") val fileId: String? = null,
    @SerialName("artifact_id") val artifactId: String? = null
)
