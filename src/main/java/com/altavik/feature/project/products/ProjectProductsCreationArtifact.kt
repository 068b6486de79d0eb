/*
 * Holds one creation artifact decoded with kotlinx.serialization, mapping snake_case JSON keys
 * such as file_url and is_favorite onto camelCase properties through SerialName.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes, leaving an empty
 * string, a 0L timestamp or a false flag.
 */
@Serializable
data class ProjectProductsCreationArtifact(
    val id: String = "",
    @SerialName("relation_id")
    val relationId: String = "",
    @SerialName("artifact_id")
    val artifactId: String = "",
    @SerialName("project_id")
    val projectId: String = "",
    @SerialName("project_name")
    val projectName: String = "",
    val name: String = "",
    val type: String = "",
    val version: String = "",
    @SerialName("file_url")
    val fileUrl: String = "",
    @SerialName("cover_url")
    val coverUrl: String = "",
    @SerialName("ai_cover")
    val aiCover: Boolean = false,
    @SerialName("business_type")
    val businessType: String = "",
    val created: Long = 0L,
    @SerialName("biz_updated")
    val bizUpdated: Long = 0L,
    @SerialName("is_favorite")
    val isFavorite: Boolean = false,
)
