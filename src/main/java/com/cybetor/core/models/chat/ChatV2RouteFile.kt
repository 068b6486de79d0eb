package com.cybetor.core.models.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A single file (resource) that belongs to a chat route.
 */
@Serializable
data class ChatV2RouteFile(
    val id: String = "",

    @SerialName("file_id")
    val fileId: String = "",

    @SerialName("resource_id")
    val resourceId: String = "",

    val name: String = "",

    @SerialName("file_name")
    val fileName: String = "",

    @SerialName("file_type")
    val fileType: String = "",

    @SerialName("mime_type")
    val mimeType: String = "",

    val url: String = "",

    @SerialName("thumbnail_url")
    val thumbnailUrl: String = "",

    @SerialName("local_file_path")
    val localFilePath: String = "",

    val size: Long? = null,

    val duration: Long? = null,

    @SerialName("duration_ms")
    val durationMs: Long? = null,

    @SerialName("agent_ref_type")
    val agentRefType: String = "",

    @SerialName("business_type")
    val businessType: String = "",

    @SerialName("allow_delete")
    val allowDelete: Boolean = true,

    val rawJson: String = "",
) : java.io.Serializable
