package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 支付通道配置
 */
@Serializable
data class PayChannel(
    @SerialName("code")
    val code: String = "",

    @SerialName("title")
    val title: String = "",

    @SerialName("icon_url")
    val iconUrl: String = "",

    @SerialName("desc")
    val desc: String = "",

    @SerialName("channel_type")
    val channelType: String = "",

    @SerialName("is_support_subscription")
    val isSupportSubscription: Boolean = false,

    @SerialName("priority")
    val priority: Int = 0,
)
