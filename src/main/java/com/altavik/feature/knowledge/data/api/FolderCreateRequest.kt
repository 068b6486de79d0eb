package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

/** 创建文件夹请求体 */
@Serializable
data class FolderCreateRequest(
    val source: String = "knowledge",
    val type: String = "folder",
    val name: String,
)
