/*
 * Serializable request body holding one task id, written under the JSON key task_id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ArtifactGoogleSlidesExportStatusBody(
    @SerialName("task_id") val taskId: String,
)
