/*
 * Holds one product record decoded with kotlinx.serialization; every property has a default, so
 * absent JSON keys decode as empty strings, false, 0 or null.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Prices and discount stay raw strings, and is_subscription must be a JSON number, unlike the
 * boolean is_ flags.
 */
@Serializable
data class ProductData(
    val id: String = "",
    val type: String = "",
    @SerialName("pay_type") val payType: String = "",
    val title: String = "",
    @SerialName("new_title") val newTitle: String = "",
    val slogan: String = "",
    @SerialName("flag_id") val flagId: String = "",
    val price: String = "",
    @SerialName("price_month_prefix") val priceMonthPrefix: String = "",
    @SerialName("first_price") val firstPrice: String = "",
    @SerialName("original_price") val originalPrice: String = "",
    val discount: String = "",
    val currency: String = "",
    @SerialName("is_selected") val isSelected: Boolean = false,
    @SerialName("is_subscription") val isSubscription: Int = 0,
    @SerialName("is_subscription_trial") val isSubscriptionTrial: Boolean = false,
    @SerialName("is_lock") val isLock: Boolean = false,
    @SerialName("credit_block") val creditBlock: CreditBlock? = null
) {
    /**
     * A blank newTitle falls back to title, so newTitle "  " with title "Pro" gives "Pro".
     */
    val displayTitle: String get() = if (newTitle.isBlank()) title else newTitle

    companion object
}
