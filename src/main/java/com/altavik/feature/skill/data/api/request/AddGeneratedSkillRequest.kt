/*
 * Serializable request body for adding a generated skill, where overwrite and save_as_new are
 * false unless the caller sets them.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddGeneratedSkillRequest(
    @SerialName("skill_url") val skillUrl: String,
    @SerialName("file_id") val fileId: String,
    @SerialName("file_name") val fileName: String,
    val overwrite: Boolean = false,
    @SerialName("save_as_new") val saveAsNew: Boolean = false,
)
