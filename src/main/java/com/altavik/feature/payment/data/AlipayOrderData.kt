package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

/**
 * Signed order data for an Alipay payment.
 */
@Serializable
data class AlipayOrderData(
    val sign: String = ""
)
