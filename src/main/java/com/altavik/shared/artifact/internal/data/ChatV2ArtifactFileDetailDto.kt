package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The file detail of a chat v2 artifact (or one of its versions). Every field has a default, so
 * JSON missing these keys decodes to empty values.
 */
@Serializable
data class ChatV2ArtifactFileDetailDto(
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("file_type") val fileType: String = "",
    @SerialName("mime_type") val mimeType: String = "",
    val width: Int? = null,
    val height: Int? = null,
    @SerialName("size_bytes") val sizeBytes: Long? = null,
    @SerialName("duration_seconds") val durationSeconds: Double? = null,
    val version: Int? = null,
    val kind: String = "",
    @SerialName("view_type") val viewType: String = "",
    @SerialName("locator_json") val locatorJson: ChatV2ArtifactLocatorDto? = null,
    @SerialName("page_count") val pageCount: Int? = null,
)
