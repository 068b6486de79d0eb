/*
 * Defines a serializable request with three string fields, each with a default.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two properties use SerialName to map to snake_case keys.
 */
@Serializable
data class NewPListRequest(
    val type: String = "all",
    @SerialName("refer_code") val referCode: String = "",
    @SerialName("enable_subscription_trial") val enableSubscriptionTrial: String = "none",
)
