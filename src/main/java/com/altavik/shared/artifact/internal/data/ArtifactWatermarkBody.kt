/*
 * Serializable request body that pairs an artifact ID with its OSS URL, using snake_case JSON
 * keys.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ArtifactWatermarkBody(
    @SerialName("artifact_id")
    val artifactId: String,
    @SerialName("oss_url")
    val ossUrl: String,
)
