/*
 * Models one decoded list response holding artifacts, an integer offset and the has_more flag,
 * which the SerialName annotation maps onto hasMore.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes: to an empty list,
 * zero or false.
 */
@Serializable
data class ProjectProductsCreationListResponse(
    val list: List<ProjectProductsCreationArtifact> = emptyList(),
    val offset: Int = 0,
    @SerialName("has_more")
    val hasMore: Boolean = false
)
