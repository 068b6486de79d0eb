/*
 * Request body that carries only the task ID, serialized under the key task_id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ArtifactExportTaskQueryBody(
    @SerialName("task_id") val taskId: String,
)
