package com.cybetor.core.network.update

import kotlinx.serialization.Serializable

/**
 * 版本检查请求
 */
@Serializable
data class UpdateCheckRequest(
    val data: UpdateCheckRequestData
)
