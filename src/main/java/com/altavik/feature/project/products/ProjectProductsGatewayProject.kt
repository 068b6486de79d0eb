/*
 * Serializable session record carrying its title, update time, artifact count, favorite flag and
 * artifact list, read from snake_case JSON keys.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a JSON object that lacks any of these keys still decodes.
 */
@Serializable
data class ProjectProductsGatewayProject(
    @SerialName("session_id") val sessionId: String = "",
    @SerialName("session_title") val sessionTitle: String = "",
    @SerialName("session_updated_at") val sessionUpdatedAt: String = "",
    @SerialName("artifact_total") val artifactTotal: Int = 0,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    @SerialName("artifact_over") val artifactOver: Boolean = false,
    val artifacts: List<ProjectProductsGatewayArtifact> = emptyList(),
)
