package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 微信支付订单数据 */
@Serializable
data class WechatOrderData(
    @SerialName("app_id") val appId: String = "",
    @SerialName("prepay_id") val prepayId: String = "",
    @SerialName("partner_id") val partnerId: String = "",
    val timestamp: String = "",
    @SerialName("nonce_str") val nonceStr: String = "",
    @SerialName("package") val packageValue: String = "",
    val sign: String = "",
)
