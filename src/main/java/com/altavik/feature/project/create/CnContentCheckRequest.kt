/*
 * Serializable request body carrying the content and an integer sent as request_type.
 */
package com.altavik.feature.project.create

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CnContentCheckRequest(
    val content: String,
    @SerialName("request_type") val requestType: Int,
)
