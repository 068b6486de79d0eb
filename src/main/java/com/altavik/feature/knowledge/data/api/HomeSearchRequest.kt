/*
 * Search request body: a required query and an offset defaulting to zero.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HomeSearchRequest(
    val query: String,
    val offset: Int = 0,
)
