/*
 * Request body that changes a share's open status, serialized under the open_status key.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactShareUpdateRequest(
    @SerialName("open_status") val openStatus: String,
)
