/*
 * Serializable page of artifacts with a total, a page number and a page size; absent JSON keys
 * fall back to the defaults.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsGatewayListResponse(
    val items: List<ProjectProductsGatewayArtifact> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("page_size") val pageSize: Int = 10,
)
