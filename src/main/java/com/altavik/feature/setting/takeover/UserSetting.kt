/*
 * Serializable holder for three optional takeover settings, each decoded from its own snake_case
 * JSON key into a UserTakeoverSetting object.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key absent from the input decodes to null through its default.
 */
@Serializable
data class UserSetting(
    @SerialName("control_add_more")
    val controlAddMore: UserTakeoverSetting? = null,
    @SerialName("control_todo_list")
    val controlTodoList: UserTakeoverSetting? = null,
    @SerialName("control_ppt_outline")
    val controlPptOutline: UserTakeoverSetting? = null,
)
