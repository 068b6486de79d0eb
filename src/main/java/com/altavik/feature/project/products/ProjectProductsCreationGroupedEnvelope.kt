/*
 * Wraps a grouped creation response with code, message and trace_id; missing keys decode to
 * defaults, including an empty data object.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsCreationGroupedEnvelope(
    val code: Int = 0,
    val message: String = "",
    val data: ProjectProductsCreationGroupedResponse = ProjectProductsCreationGroupedResponse(),
    @SerialName("trace_id")
    val traceId: String = "",
)
