/*
 * One serialized folder entry with its id, name and files; missing fields fall back to id "0", an
 * empty name and no files.
 */
package com.altavik.feature.knowledge.data.model

import com.cybetor.core.models.resource.ResourceInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceTreeNode(
    @SerialName("folder_id") val folderId: String = "0",
    @SerialName("folder_name") val folderName: String = "",
    @SerialName("file_list") val fileList: List<ResourceInfo> = emptyList(),
)
