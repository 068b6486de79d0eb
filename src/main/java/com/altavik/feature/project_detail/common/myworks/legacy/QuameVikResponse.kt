package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response wrapper for Legacy My Works API.
 */
@Serializable
data class QuameVikResponse(
    @SerialName("has_more")
    val hasMore: Boolean = false,
    @SerialName("my_works")
    val myWorks: List<LegacyMyWorkFile> = emptyList(),
    @SerialName("office_id")
    val officeId: String = "",
    @SerialName("offset")
    val offset: Int = 0,
    @SerialName("session_id")
    val sessionId: String = "",
)
