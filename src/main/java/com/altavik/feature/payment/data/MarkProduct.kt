/*
 * Models one purchasable credit product decoded with kotlinx.serialization, mapping snake_case
 * JSON keys to properties. Every property has a default, so a missing key takes its default
 * instead of failing the decode.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three estimate counts are nullable Ints that default to null, so an absent value stays
 * distinct from zero. The other Int fields default to 0, and costEstimate defaults to an empty
 * list.
 */
@Serializable
data class MarkProduct(
    @SerialName("sku_id") val skuId: String = "",
    @SerialName("credit_amount") val creditAmount: Int = 0,
    @SerialName("credit_desc") val creditDesc: String = "",
    @SerialName("credit_gift") val creditGift: Int = 0,
    @SerialName("popular_flag") val popularFlag: Boolean = false,
    val price: String = "",
    @SerialName("discount_price") val discountPrice: String = "",
    @SerialName("price_reduce") val priceReduce: String = "",
    @SerialName("discount_rate_content") val discountRateContent: String = "",
    val currency: String = "",
    @SerialName("currency_name") val currencyName: String = "",
    @SerialName("currency_mark") val currencyMark: String = "",
    @SerialName("google_channel_skuid") val googleSkuId: String = "",
    @SerialName("apple_channel_skuid") val appleSkuId: String = "",
    @SerialName("active_days") val activeDays: Int? = null,
    @SerialName("credit_estimate_count") val creditEstimateCount: Int? = null,
    @SerialName("credit_estimate_validity_days") val creditEstimateValidityDays: Int? = null,
    @SerialName("cost_estimate") val costEstimate: List<CreditEstimate> = emptyList(),
)
