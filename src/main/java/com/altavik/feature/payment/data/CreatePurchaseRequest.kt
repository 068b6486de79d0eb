/*
 * Serializable JSON body for purchasing one SKU, mapping Kotlin properties to snake_case keys.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only skuId is required; the other fields take defaults.
 */
@Serializable
data class CreatePurchaseRequest(
    @SerialName("sku_id") val skuId: String,
    @SerialName("payment_channel") val paymentChannel: Int = 6,
    val extend: JsonObject = JsonObject(emptyMap()),
    @SerialName("bury_extend") val buryExtend: JsonObject = JsonObject(emptyMap()),
)
