/*
 * Serializable request body that sends one video URL under the JSON key video_url.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ArtifactVideoAgentUrlBody(
    @SerialName("video_url")
    val videoUrl: String,
)
