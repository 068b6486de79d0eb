package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to empty strings. A username of only whitespace counts as blank too, so
 * businessOrderId is used, even if empty.
 */
@Serializable
data class GooglePayOrderData(
    @SerialName("product_id")
    val productId: String = "",
    @SerialName("application_username")
    val applicationUsername: String = "",
    @SerialName("business_order_id")
    val businessOrderId: String = "",
    @SerialName("purchase_token")
    val purchaseToken: String = ""
) {
    // Falls back to the business order id when no application username is set
    val effectiveApplicationUsername: String
        get() = applicationUsername.ifBlank { businessOrderId }
}
