package com.altavik.feature.project.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 单个项目的运行任务数统计项。
 *
 * @param projectId 项目 ID。
 * @param taskCount 当前项目的运行任务数。
 */
@Serializable
data class ProjectTaskIngCount(
    /** 项目 ID，按 String 解析。 */
    @SerialName("project_id")
    val projectId: String = "",
    /** 当前项目的运行任务数。 */
    @SerialName("count")
    val taskCount: Int = 0,
)
