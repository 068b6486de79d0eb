package com.altavik.feature.payment.billing

import kotlinx.serialization.Serializable

/**
 * Prices the store reports for one product id: the base price, the introductory price (empty
 * without an offer) and the currency symbol. Cached on disk through StoreInfoCache.
 */
@Serializable
data class StoreProductInfo(
    val productId: String,
    val basePrice: String = "",
    val introPrice: String = "",
    val currencySymbol: String = "",
)
