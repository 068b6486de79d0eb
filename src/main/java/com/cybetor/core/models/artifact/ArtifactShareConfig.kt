/*
 * Models an artifact share record whose JSON keys are mapped to snake_case names through
 * kotlinx.serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactShareConfig(
    val id: String = "",
    @SerialName("share_id") val shareId: String = "",
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("artifact_version_id") val artifactVersionId: String = "",
    @SerialName("session_id") val sessionId: String = "",
    @SerialName("open_status") val openStatus: String = "",
    @SerialName("share_token") val shareToken: String? = null,
    @SerialName("web_share_url") val webShareUrl: String = ""
)
