/*
 * Serializable option entry read from option_index, option_id and text; each field is nullable and
 * is null when its key is absent.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AutoTakeOptionItem(
    @SerialName("option_index")
    val optionIndex: Int? = null,
    @SerialName("option_id")
    val optionId: Int? = null,
    val text: String? = null
)
