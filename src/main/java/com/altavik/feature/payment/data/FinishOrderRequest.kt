/*
 * Body sent to finish a purchase order; properties map to snake_case JSON keys through SerialName.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the first four fields are required; with default Json settings, fields left at their
 * defaults are not written when encoding.
 */
@Serializable
data class FinishOrderRequest(
    val status: String,
    @SerialName("purchase_token")
    val purchaseToken: String,
    @SerialName("product_id")
    val productId: String,
    @SerialName("application_username")
    val applicationUsername: String,
    @SerialName("business_order_id")
    val businessOrderId: String? = null,
    @SerialName("business_source")
    val businessSource: String = "examplebrand",
    @SerialName("pay_channel")
    val payChannel: String = "googlepay_app"
)
