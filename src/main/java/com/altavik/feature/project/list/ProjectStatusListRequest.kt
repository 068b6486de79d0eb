package com.altavik.feature.project.list

import kotlinx.serialization.Serializable

/**
 * 批量查询项目运行任务数接口请求体。
 *
 * @param ids 待查询的项目 ID 列表，ID 类型统一为 String。
 */
@Serializable
data class ProjectStatusListRequest(
    /** 待查询的项目 ID 列表。 */
    val ids: List<String>,
)
