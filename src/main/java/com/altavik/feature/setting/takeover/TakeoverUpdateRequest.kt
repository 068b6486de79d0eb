/*
 * Serializable request body carrying three optional integer settings, each written and read under
 * its own snake_case JSON key.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TakeoverUpdateRequest(
    @SerialName("control_add_more")
    val controlAddMore: Int? = null,
    @SerialName("control_todo_list")
    val controlTodoList: Int? = null,
    @SerialName("control_ppt_outline")
    val controlPptOutline: Int? = null
)
