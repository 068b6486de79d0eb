package com.altavik.feature.setting.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response for help center page information
 */
@Serializable
data class HelpCenterPageInfoResponse(
    @SerialName("page_list")
    val pageList: List<HelpCenterPageListItem> = emptyList(),

    @SerialName("has_next")
    val hasNext: Boolean = false
)
