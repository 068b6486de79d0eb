/*
 * Serializable request body that moves the resources with the given ids into one target folder.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ResourceMoveRequest(
    val source: String = "knowledge",
    @SerialName("source_ids")
    val ids: List<String>,
    @SerialName("target_id")
    val targetFolderId: String
)
