package com.altavik.feature.setting.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request parameters for getting help center page information
 */
@Serializable
data class HelpCenterPageInfoRequest(
    @SerialName("req_plat_from")
    val reqPlatFrom: String = "app",

    @SerialName("page_num")
    val pageNum: Int = 1,

    @SerialName("page_size")
    val pageSize: Int = 50,

    @SerialName("page_title")
    val pageTitle: String
)
