/*
 * Describes one project together with its artifacts, decoded from JSON in which the snake_case
 * keys for update time, favorite state, artifact completion and artifact list map to camelCase
 * properties.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because each property has a default, a payload that omits a key decodes to that default rather
 * than failing.
 */
@Serializable
data class ProjectProductsCreationProject(
    val id: String = "",
    val name: String = "",
    val created: Long = 0,
    @SerialName("biz_updated")
    val bizUpdated: Long = 0,
    @SerialName("is_favorite")
    val isFavorite: Boolean = false,
    @SerialName("artifact_over")
    val artifactOver: Boolean = false,
    @SerialName("artifact_list")
    val artifactList: List<ProjectProductsCreationArtifact> = emptyList()
)
