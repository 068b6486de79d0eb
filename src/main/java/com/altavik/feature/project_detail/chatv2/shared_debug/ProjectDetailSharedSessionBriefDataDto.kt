/*
 * Serializable wrapper whose session is null when the JSON omits it.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import kotlinx.serialization.Serializable

@Serializable
data class ProjectDetailSharedSessionBriefDataDto(
    val session: ProjectDetailSharedSessionDto? = null,
)
