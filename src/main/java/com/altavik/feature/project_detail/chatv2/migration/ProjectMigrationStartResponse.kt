/*
 * Kotlinx-serializable holder that maps three snake_case JSON keys to session and project ID
 * fields; a missing target_session_id decodes as an empty string, and the two project IDs as null.
 */
package com.altavik.feature.project_detail.chatv2.migration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectMigrationStartResponse(
    /**
     * 前端进入这个会话继续流式输出。
     */
    @SerialName("target_session_id")
    val targetSessionId: String = "",

    /**
     * 新建项目的 ID。
     */
    @SerialName("new_project_id")
    val newProjectId: String? = null,

    @SerialName("target_project_id")
    val targetProjectId: String? = null
)
