package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Source defaults to "altavik"; fileType, resourceId and projectId are required, and both artifact
 * fields may stay null.
 */
@Serializable
internal data class ArtifactExportTypeListBody(
    @SerialName("source") val source: String = "altavik",
    @SerialName("file_type") val fileType: String,
    @SerialName("resource_id") val resourceId: String,
    @SerialName("project_id") val projectId: String,
    @SerialName("artifact_id") val artifactId: String? = null,
    @SerialName("artifact_version") val artifactVersion: Int? = null,
)
