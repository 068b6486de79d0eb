package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 保存结果
@Serializable
data class SaveMaterialResult(
    @SerialName("task_id") val taskId: String = "",
)
