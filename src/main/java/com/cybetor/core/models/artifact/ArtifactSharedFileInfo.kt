/*
 * Holds the metadata of a shared file artifact as a serializable record, mapping the snake_case
 * JSON keys onto Kotlin properties.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks any key:
 * missing strings become empty, numbers become zero, and updatedAt becomes null. The locator_json
 * key is decoded as a nested ArtifactSharedLocator object, not as a string.
 */
@Serializable
data class ArtifactSharedFileInfo(
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("agent_artifact_id") val agentArtifactId: String = "",
    @SerialName("user_id") val userId: String = "",
    @SerialName("session_id") val sessionId: String = "",
    val title: String = "",
    val name: String = "",
    val kind: String = "",
    val type: String = "",
    @SerialName("view_type") val viewType: String = "",
    @SerialName("mime_type") val mimeType: String = "",
    val version: Int = 0,
    @SerialName("locator_json") val locatorJson: ArtifactSharedLocator = ArtifactSharedLocator(),
    @SerialName("size_bytes") val sizeBytes: Long = 0,
    @SerialName("duration_seconds") val durationSeconds: Double = 0.0,
    @SerialName("page_count") val pageCount: Int = 0,
    @SerialName("outline_id") val outlineId: String = "",
    @SerialName("soft_intercept_hit") val softInterceptHit: Boolean = false,
    @SerialName("updated_at") val updatedAt: String? = null,
)
