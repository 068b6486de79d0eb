/*
 * Holds one project record read from JSON with kotlinx.serialization, mapping snake_case keys to
 * properties; every field has a default, so keys missing from the input still decode.
 */
package com.cybetor.core.models.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The created and biz_updated values stay as raw JsonElement trees, so they decode whatever JSON
 * shape arrives and are parsed later, if at all.
 */
@Serializable
data class ProjectInfo(
    val id: String = "",
    val name: String = "",
    @SerialName("skill_id") val skillId: String = "",
    @SerialName("user_id") val userId: Long = 0L,
    @SerialName("created") val createdRaw: JsonElement? = null,
    @SerialName("knowledge_id") val knowledgeId: String = "",
    @SerialName("file_num") val fileNum: Int = 0,
    @SerialName("outfile_num") val outfileNum: Int = 0,
    @SerialName("outfile_list") val outfileList: OutfileList? = null,
    @SerialName("biz_updated") val bizUpdatedRaw: JsonElement? = null,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    val type: String = "project"
)
