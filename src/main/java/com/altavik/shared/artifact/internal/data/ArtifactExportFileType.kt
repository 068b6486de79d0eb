/*
 * Describes one exportable file type, decoded by kotlinx.serialization from snake_case JSON keys,
 * with its labels, name, description and the channels offered for it.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to empty strings or lists, but remainingTimes defaults to null, so an
 * absent count differs from zero; the property type reads the key file_type.
 */
@Serializable
data class ArtifactExportFileType(
    @SerialName("label_floating_desc") val labelFloatingDesc: String = "",
    @SerialName("label_desc") val labelDesc: String = "",
    @SerialName("label_type") val labelType: String = "",
    @SerialName("remaining_times") val remainingTimes: Int? = null,
    @SerialName("file_type") val type: String = "",
    @SerialName("file_type_name") val fileTypeName: String = "",
    @SerialName("file_type_desc") val fileTypeDesc: String = "",
    @SerialName("channel_list") val channelList: List<ArtifactExportChannel> = emptyList(),
)
