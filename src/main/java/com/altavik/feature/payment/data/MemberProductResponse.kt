/*
 * Holds a kotlinx.serialization model of product entries, three benefit lists and an optional
 * extra block.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to empty lists or null.
 */
@Serializable
data class MemberProductResponse(
    val list: List<ProductData> = emptyList(),
    @SerialName("display_benefit") val displayBenefit: List<DisplayBenefit> = emptyList(),
    @SerialName("benefits_list") val benefitsList: List<BenefitsListItem> = emptyList(),
    @SerialName("compare_benefits") val compareBenefits: List<CompareBenefit> = emptyList(),
    val extra: ProductExtra? = null,
)
