package com.cybetor.core.network.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 请求数据体（data 字段）
 */
@Serializable
data class UpdateCheckRequestData(
    // 终端类型
    val platform: String,
    // 当前版本号
    val version: String,
    // 设备品牌
    val brand: String,
    // 设备型号
    val model: String,
    // 系统版本
    @SerialName("system_version")
    val systemVersion: Int,
    // 来源
    val source: Int? = null,
    // 推送开启状态
    @SerialName("push_open_status")
    val pushOpenStatus: Int? = null
)
