/*
 * Holds four optional string identifiers that kotlinx.serialization maps to snake_case JSON keys
 * such as artifact_id and version_id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload may omit any key.
 */
@Serializable
data class ArtifactVersionDetailBody(
    @SerialName("artifact_id")
    val artifactId: String? = null,
    @SerialName("output_id")
    val outputId: String? = null,
    @SerialName("output_type")
    val outputType: String? = null,
    @SerialName("version_id")
    val versionId: String? = null
)
