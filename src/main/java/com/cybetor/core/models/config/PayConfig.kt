/*
 * Holds the app's serializable payment settings: two FAQ page addresses and a map of payment
 * channels keyed by string. Every constructor parameter has a default, so fields missing from
 * decoded input fall back to the companion's constants and three-entry channel map.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 支付相关配置
 */
@Serializable
data class PayConfig(
    @SerialName("faq_path")
    val faqPath: String = DEFAULT_FAQ_PATH,

    @SerialName("pay_channels")
    val payChannels: Map<String, PayChannel> = defaultPayChannels,

    @SerialName("creator_faq_path")
    val creatorFaqPath: String = DEFAULT_CREATOR_FAQ_PATH,
) {
    companion object {
        /**
         * Private constants used only as constructor defaults.
         */
        private const val DEFAULT_FAQ_PATH =
            "https://static.app.example/fe/prod/music/pay_qa.html"
        private const val DEFAULT_CREATOR_FAQ_PATH =
            "https://static.app.example/fe/prod/commerce/pay_faq.html"

        /**
         * Two entries share priority 10, so sorting by priority alone leaves their relative order
         * undecided.
         */
        val defaultPayChannels: Map<String, PayChannel> = mapOf(
            "appleiap" to PayChannel(
                code = "appleiap",
                title = "购买",
                iconUrl = "https://img.alicdn.com/tfs/TB1Q7Q1QFXXXXXQXVXXXXXXXXXX-64-64.png",
                desc = "推荐使用苹果内购",
                priority = 10,
            ),
            "alipay_app" to PayChannel(
                code = "alipay_app",
                title = "支付宝",
                iconUrl = "https://img.app.example/homepage/wallet/zhifubao1.png?v=20240713",
                desc = "推荐使用支付宝",
                priority = 20,
            ),
            "wechat_pay_app" to PayChannel(
                code = "wechatpay_app",
                title = "微信支付",
                iconUrl = "https://img.app.example/homepage/wallet/wechat1.png?v=20240713",
                desc = "推荐使用微信支付",
                priority = 10,
            ),
        )

        /**
         * Declared after defaultPayChannels so the map is already initialized when this instance
         * is built; moving it above would build the default with an uninitialized map.
         */
        val default: PayConfig = PayConfig()
    }
}
