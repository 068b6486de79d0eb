/*
 * Holds the settings for a skill's input frame, decoded from JSON with kotlinx.serialization and
 * passed between Android components as a Parcelable; every field has a default, so JSON that omits
 * a key still decodes.
 */
package com.cybetor.core.models.skill

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * In JSON, the option groups and model selector use snake_case names; the other fields keep their
 * Kotlin names.
 */
@Serializable
@Parcelize
data class SkillInputFrameConfig(
    val enabled: Boolean = true,
    val placeholder: String = "",
    @SerialName("option_groups")
    val optionGroups: List<SkillInputOptionGroup> = emptyList(),
    @SerialName("model_selector")
    val modelSelector: SkillInputModelSelector? = null,
    // Neither serialized nor parcelled; always restored as false
    @Transient
    @IgnoredOnParcel
    val shouldUseFallbackOptions: Boolean = false
) : Parcelable
