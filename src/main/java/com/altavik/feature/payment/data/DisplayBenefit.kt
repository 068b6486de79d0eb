package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

/**
 * Display benefit container with a title, description, type and groups.
 */
@Serializable
data class DisplayBenefit(
    val title: String = "",
    val description: String = "",
    val type: String = "",
    val group: List<DisplayBenefitGroup> = emptyList(),
) {
    /**
     * Convenience accessor that flattens all [DisplayBenefitGroup.items]
     * across every group into a single ordered list.
     */
    fun flattenBenefits(): List<DisplayBenefitItem> =
        group.flatMap { it.items }
}
