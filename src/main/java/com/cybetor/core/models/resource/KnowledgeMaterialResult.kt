/*
 * Holds one knowledge material record read from JSON with snake_case keys; each field falls back
 * to an empty string when its key is absent.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Since every field has a default, an empty JSON object decodes to an all-empty record.
 */
@Serializable
data class KnowledgeMaterialResult(
    @SerialName("attachment_id")
    val attachmentId: String = "",
    @SerialName("artifact_id")
    val artifactId: String = "",
    @SerialName("artifact_version_id")
    val artifactVersionId: String = "",
    @SerialName("file_id")
    val fileId: String = "",
    @SerialName("file_url")
    val fileUrl: String = "",
    @SerialName("file_name")
    val fileName: String = "",
    @SerialName("file_type")
    val fileType: String = "",
    @SerialName("file_convert_type")
    val fileConvertType: String = "",
    @SerialName("folder_id")
    val folderId: String = ""
)
