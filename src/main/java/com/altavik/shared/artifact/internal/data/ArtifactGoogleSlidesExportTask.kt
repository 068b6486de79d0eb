/*
 * Decoded reply with one task id under the key task_id; an absent key gives an empty string.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ArtifactGoogleSlidesExportTask(
    @SerialName("task_id") val taskId: String = "",
)
