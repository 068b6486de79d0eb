package com.altavik.feature.feature_popup.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 功能弹窗项目数据
 */
@Serializable
data class FeaturePopupItem(
    @SerialName("config_id")
    val configId: String = "",
    @SerialName("image_url")
    val imageUrl: String = "",
    val title: String = "",
    val description: String = "",
    @SerialName("button_text")
    val buttonText: String = "",
    val deeplink: String = "",
)
