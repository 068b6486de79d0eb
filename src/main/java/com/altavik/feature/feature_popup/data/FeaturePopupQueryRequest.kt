package com.altavik.feature.feature_popup.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 功能弹窗查询请求
 */
@Serializable
data class FeaturePopupQueryRequest(
    @SerialName("user_source_channel")
    val userSourceChannel: String = "",
)
