package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

/**
 * Result of a coupon bind call.
 */
@Serializable
data class BindCouponResult(
    val type: Int? = null,
    val title: String = "",
)
