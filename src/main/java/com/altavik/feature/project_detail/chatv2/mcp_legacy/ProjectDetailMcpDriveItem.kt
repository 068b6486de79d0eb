/*
 * Holds one drive item decoded from JSON with kotlinx.serialization. Every property is nullable
 * and defaults to null, so keys missing from the payload decode without error.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only folder_id, created_time and file_extension are mapped from snake_case keys, and the other
 * keys match their property names. The keys created_time and created fill separate properties.
 */
@Serializable
data class ProjectDetailMcpDriveItem(
    val name: String? = null,
    val id: String? = null,
    // 文件夹id
    @SerialName("folder_id")
    val folderId: String? = null,
    val webViewLink: String? = null,
    @SerialName("created_time")
    val createdTime: String? = null,
    val created: String? = null,
    val modifiedTime: String? = null,
    val size: Long? = null,
    val mimeType: String? = null,
    val type: String? = null,
    val parents: List<String>? = null,
    @SerialName("file_extension")
    val fileExtension: String? = null,
    val path: String? = null,
    val status: String? = null,
)
