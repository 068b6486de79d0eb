/*
 * Serializable envelope that wraps a grouped project page with a code, a message and a trace_id;
 * absent keys fall back to the defaults.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsGatewayGroupedEnvelope(
    val code: Int = 0,
    val message: String = "",
    val data: ProjectProductsGatewayGroupedResponse = ProjectProductsGatewayGroupedResponse(),
    @SerialName("trace_id") val traceId: String = "",
)
