/*
 * Decodes an order-finish reply; a missing is_err key reads as false.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FinishOrderResponse(
    @SerialName("is_err")
    val isErr: Boolean = false
)
