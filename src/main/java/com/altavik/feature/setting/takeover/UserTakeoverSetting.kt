/*
 * Serializable model of one setting: the checked option id, the AutoTakeOptionItem entries and
 * optional text.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing option list decodes as an empty list rather than null.
 */
@Serializable
data class UserTakeoverSetting(
    @SerialName("checked_option_id")
    val checkedOptionId: Int? = null,
    @SerialName("auto_take_option_list")
    val autoTakeOptionList: List<AutoTakeOptionItem> = emptyList(),
    @SerialName("text")
    val text: String? = null,
)
