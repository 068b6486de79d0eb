/*
 * Describes a knowledge material reference that is serialized under snake_case JSON keys.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only artifactId is required; versionId, folderId and name default to empty strings when omitted.
 */
@Serializable
data class KnowledgeMaterialRequest(
    @SerialName("artifact_id") val artifactId: String,
    @SerialName("version_id") val versionId: String = "",
    @SerialName("folder_id") val folderId: String = "",
    @SerialName("name") val name: String = "",
)
