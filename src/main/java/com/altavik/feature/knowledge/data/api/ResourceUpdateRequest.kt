/*
 * Serializable update request carrying a resource's id, name and type; source defaults to
 * knowledge.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ResourceUpdateRequest(
    val id: String,
    val name: String,
    val source: String = "knowledge",
    val type: String
)
