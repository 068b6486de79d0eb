/*
 * Paged request for a folder's files; folderId goes out on the wire as "id".
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FolderFileListRequest(
    val source: String = "knowledge",
    @SerialName("id") val folderId: String,
    val offset: Int = 0,
    val limit: Int = 20,
)
