/*
 * Serializable page of grouped projects with a total count; absent keys default to an empty list,
 * page 1 and page_size 10.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsGatewayGroupedResponse(
    val items: List<ProjectProductsGatewayProject> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("page_size") val pageSize: Int = 10,
)
