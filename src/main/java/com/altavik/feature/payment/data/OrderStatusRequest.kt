/*
 * Serializable order-status query carrying only the business number as business_no.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusRequest(
    @SerialName("business_no")
    val businessNo: String
)
