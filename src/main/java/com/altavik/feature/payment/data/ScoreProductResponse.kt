/*
 * Deserializes the credit product list with optional appended text; the banner notice stays an
 * untyped JsonElement that callers must inspect themselves.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ScoreProductResponse(
    @SerialName("mark_product") val markProduct: List<MarkProduct> = emptyList(),
    @SerialName("append_content") val appendContent: String = "",
    @SerialName("app_banner_credits_notice") val appBannerCreditsNotice: JsonElement? = null,
)
