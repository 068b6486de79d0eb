/*
 * Holds the fields of one export call as a kotlinx-serializable record, encoding each property
 * under a snake_case JSON key. The businessType property keeps the key spelled "bussiness_type" as
 * written.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The optional artifact fields default to null and businessType has a fixed default; with
 * kotlinx's default settings (encodeDefaults off), values equal to their defaults are left out of
 * the encoded JSON.
 */
@Serializable
data class ArtifactExportBody(
    @SerialName("resource_id")
    val resourceId: String,
    @SerialName("resource_type")
    val resourceType: String,
    @SerialName("export_file_type")
    val exportFileType: String,
    @SerialName("bussiness_type")
    val businessType: String = "altavik",
    @SerialName("channel_id")
    val channelId: Int,
    @SerialName("project_id")
    val projectId: String,
    @SerialName("artifact_id")
    val artifactId: String? = null,
    @SerialName("artifact_version")
    val artifactVersion: Int? = null,
    @SerialName("oss_url")
    val ossUrl: String? = null,
)
