package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 分析任务进度 DTO
 *
 * 用途：解析文件分析任务的状态及进度
 */
@Serializable
data class UploadAnalysisProgressResultDto(
    @SerialName("list")
    val list: List<UploadAnalysisProgressItemDto> = emptyList(),
)
