/*
 * Serializable request payload with office and project ids, an offset, a tab type and an is_main
 * flag, under snake_case keys.
 */
package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only officeId and projectId lack defaults, so callers must supply both.
 */
@Serializable
data class QuameVikRequest(
    @SerialName("office_id")
    val officeId: String,
    val offset: Int = 0,
    @SerialName("project_id")
    val projectId: String,
    @SerialName("tab_type")
    val tabType: String = "all",
    @SerialName("is_main")
    val isMain: Int = 1,
)
