/*
 * Delete request naming a resource type and its IDs, with source defaulting to knowledge when not
 * given.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ResourceDeleteRequest(
    val source: String = "knowledge",
    val type: String,
    val ids: List<String>,
)
