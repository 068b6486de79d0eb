/*
 * Holds trial flags decoded from snake_case keys; either flag absent from the input decodes as
 * false.
 */
package com.altavik.core.benefit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FreeTrail(
    // 是否正在使用免费试用权益
    @SerialName("is_subscription_trial_ing")
    val isSubscriptionTrialIng: Boolean = false,
    // 是否允许购买免费试用
    @SerialName("allow_purchase")
    val allowPurchase: Boolean = false,
)
