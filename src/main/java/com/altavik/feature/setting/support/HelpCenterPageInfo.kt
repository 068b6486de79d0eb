package com.altavik.feature.setting.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Help center page information
 */
@Serializable
data class HelpCenterPageInfo(
    @SerialName("page_id")
    val pageId: String = "",

    @SerialName("title")
    val title: String = ""
)
