/*
 * Decodes the server's reply to a purchase request; every field has a default, so missing keys
 * decode without error.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatePurchaseResponse(
    @SerialName("business_no") val businessNo: String = "",
    @SerialName("order_info_msg") val orderInfoMsg: OrderInfoMsg? = null,
    @SerialName("is_err") val isErr: Boolean = false,
    @SerialName("err_text") val errText: OrderErrorText? = null,
)
