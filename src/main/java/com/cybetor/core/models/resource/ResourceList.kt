/*
 * Holds one decoded page of a resource listing: projects, resources, an optional folder and paging
 * state. Every field has a default, so missing JSON keys decode to empty lists, null, zero or
 * false.
 */
package com.cybetor.core.models.resource

import com.cybetor.core.models.project.ProjectInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceList(
    @SerialName("p_list") val pList: List<ProjectInfo> = emptyList(),
    @SerialName("k_list") val kList: List<ResourceInfo> = emptyList(),
    val list: List<ResourceInfo> = emptyList(),
    @SerialName("k_folder") val kFolder: FolderInfo? = null,
    val offset: Int = 0,
    @SerialName("has_more") val hasMore: Boolean = false,
) {
    /** Prefers k_list; falls back to the list field when k_list is empty. */
    val resources: List<ResourceInfo> get() = kList.ifEmpty { list }
}
