/*
 * Serializable request body for saving a material, with each field mapped to a snake_case JSON
 * key; only targetId has a default.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveMaterialRequest(
    @SerialName("project_id")   val projectId: String,
    @SerialName("resource_id")  val resourceId: String,
    @SerialName("resource_type") val resourceType: String,
    @SerialName("file_type")    val fileType: String,
    @SerialName("target_id")    val targetId: String = "",
)
