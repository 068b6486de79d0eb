/*
 * Wraps the user_setting JSON object; a missing key leaves userSetting null.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TakeoverAccountInfo(
    @SerialName("user_setting")
    val userSetting: UserSetting? = null
)
