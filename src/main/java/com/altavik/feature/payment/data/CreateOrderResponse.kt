/*
 * Serializable order-creation reply that maps snake_case JSON keys to properties; every field has
 * a default, so absent keys still decode.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    @SerialName("product_id")    val productId: String = "",
    @SerialName("order_info_msg") val orderInfoMsg: OrderInfoMsg? = null,
    @SerialName("goods_msg_map") val goodsMsgMap: GoodsMsgMap? = null,
    @SerialName("is_err")        val isErr: Boolean = false,
    @SerialName("err_text")      val errText: OrderErrorText? = null,
)
