/*
 * Decodes artifact_id and oss_url from JSON; if either key is missing, that field stays an empty
 * string.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWatermarkResult(
    @SerialName("artifact_id")
    val artifactId: String = "",
    @SerialName("oss_url")
    val ossUrl: String = "",
)
