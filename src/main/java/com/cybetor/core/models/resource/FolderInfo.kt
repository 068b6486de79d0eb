/*
 * Describes a folder resource for kotlinx.serialization; every property has a default, so missing
 * JSON keys decode without failing, and "created" stays raw JSON.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class FolderInfo(
    val id: String = "",
    val name: String = "",
    val source: ResourceSource = ResourceSource.KNOWLEDGE,
    val type: ResourceType = ResourceType.FOLDER,
    @SerialName("created") val createdRaw: JsonElement? = null,
)
