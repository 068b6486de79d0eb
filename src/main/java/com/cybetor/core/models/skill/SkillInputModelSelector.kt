/*
 * Describes the model selector for a skill input. It can be read from JSON with snake_case keys
 * and passed between Android components as a Parcelable.
 */
package com.cybetor.core.models.skill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON that lacks any key still decodes.
 */
@Parcelize
@Serializable
data class SkillInputModelSelector(
    val enabled: Boolean = true,
    @SerialName("sheet_title")
    val sheetTitle: String = "",
    @SerialName("default_model_key")
    val defaultModelKey: String = "",
    val models: List<LlmModel> = emptyList()
) : Parcelable
