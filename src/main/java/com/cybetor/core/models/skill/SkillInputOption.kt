/*
 * Describes one selectable option for a skill input, read from JSON and passed between components
 * as a Parcelable.
 */
package com.cybetor.core.models.skill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing JSON key decodes to an empty string, or to false for is_default.
 */
@Parcelize
@Serializable
data class SkillInputOption(
    val key: String = "",
    val value: String = "",
    val label: String = "",
    @SerialName("is_default")
    val isDefault: Boolean = false
) : Parcelable
