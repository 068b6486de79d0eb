/*
 * Request body carrying only a task id, serialized under the key task_id.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveMaterialStatusRequest (
    @SerialName("task_id") val taskId: String,
)
