package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body used to bind a discount code.
 */
@Serializable
data class BindCouponRequest(
    @SerialName("discount_code") val discountCode: String,
)
