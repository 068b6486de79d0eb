package com.altavik.feature.project.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 批量查询项目运行任务数接口响应结构。
 *
 * @param taskIngCounts 项目任务统计列表。
 * @param pollIntervalSeconds 建议的轮询间隔秒数。
 */
@Serializable
data class ProjectStatusListResponse(
    /** 项目任务统计列表。 */
    @SerialName("task_ing_counts")
    val taskIngCounts: List<ProjectTaskIngCount> = emptyList(),
    /** 建议的轮询间隔秒数。 */
    @SerialName("poll_interval_seconds")
    val pollIntervalSeconds: Int = 0,
)
