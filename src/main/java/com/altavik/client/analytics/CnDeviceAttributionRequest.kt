package com.altavik.client.analytics

import kotlinx.serialization.Serializable

/**
 * CN 设备归因上报 - 请求数据
 */
@Serializable
data class CnDeviceAttributionRequest(
    val data: CnDeviceAttributionData
)
