/*
 * Serializable JSON body for subscribing to one product; only productId is required, and referCode
 * stays null when no code is given.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class CreateSubscriptionRequest(
    @SerialName("product_id") val productId: String,
    @SerialName("payment_channel") val paymentChannel: Int = 6,
    @SerialName("bury_extend") val buryExtend: JsonObject = JsonObject(emptyMap()),
    @SerialName("refer_code") val referCode: String? = null,
)
