package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.Serializable

/**
 * Tab item for Legacy My Works.
 */
@Serializable
data class QuameVikTab(
    val text: String = "",
    val tab: String = "",
)
