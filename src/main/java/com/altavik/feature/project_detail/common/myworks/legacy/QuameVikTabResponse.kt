package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response wrapper for Legacy Get Tabs API.
 */
@Serializable
data class QuameVikTabResponse(
    @SerialName("tab_list")
    val tabList: List<QuameVikTab> = emptyList(),
)
