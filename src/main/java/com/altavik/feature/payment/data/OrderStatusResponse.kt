/*
 * Models an order's payment status decoded from snake_case JSON.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the defaults, so a missing pay_status reads as "Fail" and payment_price as 0.
 */
@Serializable
data class OrderStatusResponse(
    @SerialName("business_no") val businessNo: String = "",
    @SerialName("pay_status") val payStatus: String = "Fail",
    @SerialName("payment_price") val paymentPrice: Int = 0,
)
