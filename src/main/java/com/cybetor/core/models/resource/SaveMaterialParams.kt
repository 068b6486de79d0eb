package com.cybetor.core.models.resource

/** 保存素材进入参数 */
data class SaveMaterialParams(
    val projectId: String = "",
    val resourceId: String = "",
    val resourceType: String = "",
    val fileType: String = "",
    val artifactId: String = "",
    val from: String = "",
)
