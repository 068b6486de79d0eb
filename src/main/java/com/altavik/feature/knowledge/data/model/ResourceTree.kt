/*
 * Deserialized resource tree whose private_list holds folder nodes, and is empty when that field
 * is absent.
 */
package com.altavik.feature.knowledge.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceTree(
    @SerialName("private_list") val privateList: List<ResourceTreeNode> = emptyList(),
)
