package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request params for Legacy Get Tabs API.
 */
@Serializable
data class QuameVikTabRequest(
    @SerialName("project_id")
    val projectId: String,
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("office_id")
    val officeId: String,
    @SerialName("is_main")
    val isMain: Int = 1,
)
