/*
 * Serializable list of store product info; a missing items key decodes empty.
 */
package com.altavik.feature.payment.data

import com.altavik.feature.payment.billing.StoreProductInfo
import kotlinx.serialization.Serializable

@Serializable
data class StoreInfoCache(
    val items: List<StoreProductInfo> = emptyList()
)
