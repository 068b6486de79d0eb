/*
 * Serializable request body for an export; SerialName maps each field to a snake_case JSON key.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ArtifactGoogleSlidesExportBody(
    val token: String,
    @SerialName("resource_id") val resourceId: String,
    @SerialName("resource_type") val resourceType: String = "ppt",
    @SerialName("export_file_type") val exportFileType: String = "pptx",
    @SerialName("project_id") val projectId: String,
    @SerialName("channel_id") val channelId: Int,
)
