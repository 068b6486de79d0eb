/*
 * Serializable sub-page entry; missing id or title decode as empty strings.
 */
package com.altavik.feature.setting.support

import kotlinx.serialization.Serializable

@Serializable
data class HelpCenterSubPageItem(
    val id: String = "",
    val title: String = ""
)
