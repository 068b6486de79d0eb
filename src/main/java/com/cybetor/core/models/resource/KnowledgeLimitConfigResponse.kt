/*
 * Describes knowledge-base upload limits decoded from snake_case JSON keys; any missing key falls
 * back to an empty default.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * configForMember returns the first uploadConfigMap entry whose memberType matches, so an empty
 * list yields null.
 */
@Serializable
data class KnowledgeLimitConfigResponse(
    @SerialName("number_max_out_config") val numberMaxOutConfig: String = "",
    @SerialName("space_max_out_config") val spaceMaxOutConfig: String = "",
    @SerialName("upload_config_map") val uploadConfigMap: List<UploadConfigMapItem> = emptyList(),
)
