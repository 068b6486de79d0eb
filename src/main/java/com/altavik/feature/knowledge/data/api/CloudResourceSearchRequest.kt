/*
 * Request body for a paged cloud resource search by names and types.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults request URLs and the first 20 results.
 */
@Serializable
data class CloudResourceSearchRequest(
    val names: List<String>,
    val types: List<String>,
    @SerialName("need_url") val needUrl: Boolean = true,
    val limit: Int = 20,
    val offset: Int = 0,
)
