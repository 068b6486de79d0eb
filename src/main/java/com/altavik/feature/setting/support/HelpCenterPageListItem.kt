/*
 * Maps a help-center JSON entry; missing page_info becomes null and missing sub_page_list an empty
 * list.
 */
package com.altavik.feature.setting.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HelpCenterPageListItem(
    @SerialName("page_info")
    val pageInfo: HelpCenterPageInfo? = null,
    @SerialName("sub_page_list")
    val subPageList: List<HelpCenterSubPageItem> = emptyList()
)
