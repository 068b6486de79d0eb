/*
 * Describes one export channel as decoded from snake_case JSON keys, with numeric codes kept as
 * plain Int values.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes. Absent strings
 * become empty, channelId and disabled become 0, and the other counts become null.
 */
@Serializable
data class ArtifactExportChannel(
    @SerialName("channel_type")
    val channelType: Int? = null,
    @SerialName("channel_id")
    val channelId: Int = 0,
    @SerialName("channel_desc")
    val channelDesc: String = "",
    @SerialName("file_download_status")
    val fileDownloadStatus: Int? = null,
    @SerialName("point_nums")
    val pointNums: Int? = null,
    @SerialName("floating_desc")
    val floatingDesc: String = "",
    @SerialName("disabled")
    val disabled: Int = 0,
)
